/*
 * Runs VLCPlayActivity's UI steps from its message queue while the weakly held owner is reachable.
 * The two progress messages form self-repeating loops, one for the normal layout and one for the
 * glass layout. what 1 starts surface playback, 4 sets the eye and the initial modes, 5 applies a
 * settings list from msg.obj, and SURFACE_SIZE resizes the visible surface.
 */
package com.vr.vrplayer2;

import android.os.Message;

import java.util.List;

import org.videolan.libvlc.util.WeakHandler;

final class VLCPlayHandler extends WeakHandler {
	
	final VLCPlayActivity activity;

	public VLCPlayHandler(VLCPlayActivity vlcPlayActivity, VLCPlayActivity owner) {
		super(owner);
		this.activity = vlcPlayActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		VLCPlayActivity owner = (VLCPlayActivity) getOwner();
		if (owner != null) {
			int currentPosition;
			switch (msg.what) {
				case VLCPlayActivity.MSG_NORMAL_PROGRESS:
					// With no vlcPlayer the loop ends without rescheduling, and a new progress
					// message must be sent to restart it.
					if (activity.vlcPlayer != null) {
						currentPosition = VLCPlayActivity.updateProgress(owner);
						if (VLCPlayActivity.isPlayingUntracked(owner)) {
							// The next tick is aligned to the next whole second of playback. At
							// position 3400 ms the delay is 600 ms. Ticks stop when isPlayingUntracked
							// returns false.
							sendMessageDelayed(obtainMessage(VLCPlayActivity.MSG_NORMAL_PROGRESS), 1000 - (currentPosition % 1000));
						}
					}
					break;
				case VLCPlayActivity.MSG_GLASS_PROGRESS:
					if (activity.vlcPlayer != null) {
						currentPosition = VLCPlayActivity.updateProgress(owner);
						if (VLCPlayActivity.isPlayingUntracked(owner)) {
							// Same timing as the normal-mode loop, for the glass-mode loop.
							sendMessageDelayed(obtainMessage(VLCPlayActivity.MSG_GLASS_PROGRESS), 1000 - (currentPosition % 1000));
						}
					}
					break;
				case 1:
					VLCPlayActivity.startSurfacePlayback(activity);
					break;
				case 4:
					// Glass mode selects eye 1 and other modes eye 0, before the initial modes are
					// applied.
					if (activity.glassMode_bl) {
						activity.videoView.setEye(1);
					} else {
						activity.videoView.setEye(0);
					}
					VLCPlayActivity.applyInitialModes(activity);
					break;
				case 5:
					// msg.obj must be a List; any other type fails the cast.
					VLCPlayActivity.applyPlayerSettings(activity, (List) msg.obj);
					break;
				case VLCPlayActivity.SURFACE_SIZE:
					VLCPlayActivity.applyVisibleSurfaceSize(owner);
					break;
				default:
					break;
			}
		}
	}

}
