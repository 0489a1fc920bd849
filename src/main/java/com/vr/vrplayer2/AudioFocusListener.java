/*
 * Pauses the owner's VLC player when audio focus is lost and resumes it on a later gain, but only
 * after surfaceStarted is set. Only pauses made here set pausedForFocusLoss, so a gain never
 * resumes a pause the user made.
 */
package com.vr.vrplayer2;

import android.media.AudioManager;

/**
 * 
 * 音频输出焦点监听器 根据焦点变化进行相应处理
 * 
 */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final VLCPlayActivity owner;

	AudioFocusListener(VLCPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (!owner.surfaceStarted) {
			return;
		}

		switch (focusChange) {
		// 失去焦点， 暂停播放
		case AudioManager.AUDIOFOCUS_LOSS:
			// A permanent loss first gives up focus through changeAudioFocus and then falls
			// through to the same pause path as a transient loss.
			VLCPlayActivity.changeAudioFocus(owner, false);
			// 继续执行下面的暂停处理
		// 失去焦点（较为短暂的），此时暂停播放， 并标记状态
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (owner.vlcPlayer.isPlaying()) {
				owner.pausedForFocusLoss = true;
				owner.vlcPlayer.pause();
			}
			break;
		// 获得焦点
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			if (!owner.vlcPlayer.isPlaying() && owner.pausedForFocusLoss) {
				// 只有在之前播放暂停时才处理
				owner.vlcPlayer.play();
				owner.pausedForFocusLoss = false;
			}
			break;
		}
	}
}
