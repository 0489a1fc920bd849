/*
 * Handles MediaPlayer errors for VideoPlayActivity. It shows a short toast for the unknown,
 * unsupported and server-died codes, then finishes the activity whatever the code.
 */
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
		// Other codes show no toast.
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText(owner.getApplicationContext(), "未知的资源!", Toast.LENGTH_SHORT).show();
		} else if (what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			Toast.makeText(owner.getApplicationContext(), " 不支持的格式!", Toast.LENGTH_SHORT).show();
		} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Toast.makeText(owner.getApplicationContext(), "服务器不存在!", Toast.LENGTH_SHORT).show();
		}
		owner.finish();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}

}
