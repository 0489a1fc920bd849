/*
 * Shows the owner's bufferProgress bar with the buffering percentage while it is below 100, and
 * hides it once buffering reaches 100.
 */
package com.vr.vrplayer2;

import android.media.MediaPlayer;
import android.view.View;

/**
 * 缓冲进度的指示器
 *
 */
final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

	final VideoPlayActivity owner;

	BufferingUpdateListener(VideoPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (percent < 100) {
			owner.bufferProgress.setVisibility(View.VISIBLE);
			owner.bufferProgress.setProgress(percent);
		} else {
			owner.bufferProgress.setVisibility(View.GONE);
		}
	}

}
