package com.vr.vrplayer2;

import android.media.MediaPlayer;
import android.widget.Toast;

/**
 * 播放器错误的回调
 *
 */
final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	
	final VideoPlayActivity owner;

	PlaybackErrorListener(VideoPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		// These codes match MediaPlayer's unknown, unsupported and server-died errors; other codes
		// show no toast.
		if (what == 1) {
			Toast.makeText(owner.getApplicationContext(), "未知的资源!", Toast.LENGTH_SHORT).show();
		} else if (what == -1010) {
			Toast.makeText(owner.getApplicationContext(), " 不支持的格式!", Toast.LENGTH_SHORT).show();
		} else if (what == 100) {
			Toast.makeText(owner.getApplicationContext(), "服务器不存在!", Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the error as handled, so the completion callback does not fire. The
		// activity closes on every error.
		owner.finish();
		return true;
	}

}
