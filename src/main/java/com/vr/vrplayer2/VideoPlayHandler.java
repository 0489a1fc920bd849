/*
 * Refreshes VideoPlayActivity's progress bars and played-time text once a second, and applies its
 * start settings. As a plain Handler, it keeps a strong reference to the activity. Each progress
 * loop stops once mediaPlayer is null.
 */
package com.vr.vrplayer2;

import android.os.Handler;
import android.os.Message;

import com.vr.vrplayer2.renderer.DialogUtils;

import java.util.List;

final class VideoPlayHandler extends Handler {
	
	final VideoPlayActivity activity;

	VideoPlayHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (activity.mediaPlayer != null) {
					activity.seekPosition = activity.mediaPlayer.getCurrentPosition(); // 获取播放器播放时间
					activity.normalProgress.setProgress(activity.seekPosition);
					activity.normalHasPlayed.setText(DialogUtils.formatTime(activity.seekPosition));
					// Case 0 reschedules through activity.handler and case 2 through this handler,
					// so the normal loop continues only if activity.handler handles what 0 the
					// same way.
					activity.handler.sendEmptyMessageDelayed(0, 1000);
				}

				break;
			case 2:
				if (activity.mediaPlayer != null) {
					activity.seekPosition = activity.mediaPlayer.getCurrentPosition(); // 获取播放器播放时间
					activity.leftProgress.setProgress(activity.seekPosition);
					activity.rightProgress.setProgress(activity.seekPosition);
					activity.leftHasPlayed.setText(DialogUtils.formatTime(activity.seekPosition));
					activity.rightHasPlayed.setText(DialogUtils.formatTime(activity.seekPosition));
					sendEmptyMessageDelayed(2, 1000);
				}

				break;
			case 4:
				// Glass mode uses display mode 1 and other modes use 0, set before applyStartModes
				// runs.
				if (activity.glassMode) {
					activity.videoView.setDisplayMode(1);
				} else {
					activity.videoView.setDisplayMode(0);
				}
				VideoPlayActivity.applyStartModes(activity);
				break;
			case 5:
				// msg.obj must be a List for the cast to succeed.
				VideoPlayActivity.applyPlayState(activity, (List) msg.obj);
				break;
			default:
				break;
		}
	}
}
