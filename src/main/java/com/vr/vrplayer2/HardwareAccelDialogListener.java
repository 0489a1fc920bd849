/*
 * Dialog button handler that sets the VLC player's hardware acceleration to 0 and then starts
 * playback again through the owner's startPlayback.
 */
package com.vr.vrplayer2;

import android.content.DialogInterface;

final class HardwareAccelDialogListener implements DialogInterface.OnClickListener {

	final VLCPlayActivity owner;

	HardwareAccelDialogListener(VLCPlayActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 重新设置硬件加速并开始播放
		owner.vlcPlayer.setHardwareAcceleration(0);
		owner.startPlayback();
	}

}
