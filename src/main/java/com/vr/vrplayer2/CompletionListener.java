/*
 * When the media player finishes the stream, asks the owning VideoPlayActivity to finish through
 * its static requestFinish helper.
 */
package com.vr.vrplayer2;

import android.media.MediaPlayer;

/**
 * 
 * 播放完成的回调
 *
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayActivity owner;
	
	CompletionListener(VideoPlayActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		VideoPlayActivity.requestFinish(owner);
	}

}
