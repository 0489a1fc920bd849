/*
 * Dispatches libVLC player events, read from the int under "event" in each message's data, while
 * the weakly held owner is still reachable. Playing takes audio focus, while stopped and
 * end-reached release it, and end-reached also exits the player. Pause and error events are only
 * logged.
 */
package com.vr.vrplayer2;

import android.os.Message;
import android.util.Log;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.util.WeakHandler;

final class VLCEventHandler extends WeakHandler {

	/**
	 * A strong reference to the first constructor argument, used beside the weakly held owner;
	 * several cases act on it rather than on the owner.
	 */
	final VLCPlayActivity activity;

	public VLCEventHandler(VLCPlayActivity vlcPlayActivity, VLCPlayActivity owner) {
		super(owner);
		this.activity = vlcPlayActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		VLCPlayActivity owner = (VLCPlayActivity) getOwner();
		if (owner != null) {
			// A message with no "event" entry reads as 0 and falls to default.
			switch (msg.getData().getInt("event")) {
				case 260:
					Log.i("VideoPlayActivity", "MediaPlayerPlaying");
					VLCPlayActivity.changeAudioFocus(activity, true);
					break;
				case 261:
					Log.i("VideoPlayActivity", "MediaPlayerPaused");
					break;
				case 262: // 视频停止
					Log.i("VideoPlayActivity", "MediaPlayerStopped");
					VLCPlayActivity.changeAudioFocus(owner, false);
					break;
				case 265: // 视频播放结束后
					Log.i("VideoPlayActivity", "MediaPlayerEndReached");
					VLCPlayActivity.changeAudioFocus(owner, false);
					VLCPlayActivity.exitPlayer(activity);
					break;
				case 266: // 播放器错误
					Log.i("VideoPlayActivity", "MediaPlayerEncounteredError");
					break;
				case 268:
					// For 268, enableSeek runs only while seekEnabled is false.
					if (!owner.seekEnabled) {
						VLCPlayActivity.enableSeek(owner);
					}
					break;
				case EventHandler.HardwareAccelerationError: // 硬件加速错误
					Log.i("VideoPlayActivity", "HardwareAccelerationError");
					// This error is handed to showHardwareAccelerationError on the owner.
					VLCPlayActivity.showHardwareAccelerationError(owner);
					break;
				default:
					break;
			}
		}
	}
}
