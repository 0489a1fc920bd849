/*
 * Once the video is prepared, seeks to the owner's startPosition, starts playback and shows either
 * the glass-mode or the normal layout. The normal branch fills in the title, the progress maximum
 * and the formatted duration, then sends what 0. Glass mode calls updateDuration and sends what 2.
 * Either way, it then starts a DeviceReportThread.
 */
package com.vr.vrplayer2;

import android.media.MediaPlayer;
import android.view.View;

import com.vr.vrplayer2.renderer.DialogUtils;

/**
 * 视频加载完毕的回调
 *
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoPlayActivity owner;
	
	PreparedListener(VideoPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// Seeking before start makes a resumed video begin at its saved position instead of at
		// zero.
		owner.mediaPlayer.seekTo(owner.startPosition);
		owner.mediaPlayer.start();
		// 根据是否为眼镜模式配置不同的布局
		if (owner.glassMode) {
			//更新界面布局
			owner.normalModeLayout.setVisibility(View.GONE);
			owner.glassModeLayout.setVisibility(View.VISIBLE);
			owner.updateDuration();
			// 发送消息给 handler 更新界面信息
			owner.handler.sendEmptyMessage(2);
		} else {
			// 更新界面布局
			owner.normalModeLayout.setVisibility(View.VISIBLE);
			owner.glassModeLayout.setVisibility(View.GONE);
			owner.normalTitle.setText(owner.displayTitle);
			// getDuration is in milliseconds, so the progress bar's scale is milliseconds too.
			owner.normalProgress.setMax(owner.mediaPlayer.getDuration());
			owner.normalDuration.setText(DialogUtils.formatTime(owner.mediaPlayer.getDuration()));
			// 发送消息给 handler 更新界面信息
			owner.handler.sendEmptyMessage(0);
		}
		
		// 开启线程发送设备信息
		new DeviceReportThread(this).start();
	}
}
