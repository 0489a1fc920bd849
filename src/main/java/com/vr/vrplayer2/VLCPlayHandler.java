package com.vr.vrplayer2;

import android.os.Message;

import java.util.List;

import org.videolan.libvlc.util.WeakHandler;

/**
 * The owner is held through WeakHandler, but activity is a strong field that this handler also
 * uses.
 */
final class VLCPlayHandler extends WeakHandler {
	
	final VLCPlayActivity activity;

	public VLCPlayHandler(VLCPlayActivity vlcPlayActivity, VLCPlayActivity owner) {
		super(owner);
		this.activity = vlcPlayActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once getOwner() returns null, every message is dropped.
		VLCPlayActivity owner = (VLCPlayActivity) getOwner();
		if (owner != null) {
			int currentPosition;
			switch (msg.what) {
				case 0:
					if (activity.vlcPlayer != null) {
						currentPosition = VLCPlayActivity.updateProgress(owner);
						if (VLCPlayActivity.isPlayingUntracked(owner)) {
							// The next tick is aligned to the next whole second of playback. At
							// position 3400 ms the delay is 600 ms. Ticks stop when isPlayingUntracked
							// returns false.
							sendMessageDelayed(obtainMessage(0), 1000 - (currentPosition % 1000));
						}
					}
					break;
				case 2:
					if (activity.vlcPlayer != null) {
						currentPosition = VLCPlayActivity.updateProgress(owner);
						if (VLCPlayActivity.isPlayingUntracked(owner)) {
							// Same timing as case 0 for the message 2 loop.
							sendMessageDelayed(obtainMessage(2), 1000 - (currentPosition % 1000));
						}
					}
					break;
				case 1:
					VLCPlayActivity.startSurfacePlayback(activity);
					break;
				case 4:
					if (activity.glassMode_bl) {
						activity.videoView.setEye(1);
					} else {
						activity.videoView.setEye(0);
					}
					VLCPlayActivity.applyInitialModes(activity);
					break;
				case 5:
					List trackData = (List) msg.obj;
					VLCPlayActivity.applyPlayerSettings(activity, trackData);
					break;
				case 6:
					VLCPlayActivity.applyVisibleSurfaceSize(owner);
					break;
				default:
					break;
			}
		}
	}

}
