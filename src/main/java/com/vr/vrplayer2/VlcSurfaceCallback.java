/*
 * Binds the VLC player to the display surface. surfaceChanged attaches a newly seen surface, sets
 * surfaceCreated and sends what 1 to uiHandler. surfaceDestroyed clears the surface and detaches
 * it. Both do nothing while vlcPlayer is null.
 */
package com.vr.vrplayer2;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

final class VlcSurfaceCallback implements SurfaceHolder.Callback {

	final VLCPlayActivity owner;

	VlcSurfaceCallback(VLCPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Surface 变化时重新绑定到播放器
		if (owner.vlcPlayer != null) {
			Surface surface = holder.getSurface();
			// The reference comparison means a size or format change on the same surface neither
			// reattaches the player nor notifies the UI again.
			if (owner.renderSurface != surface) {
				owner.renderSurface = surface;
				owner.surfaceCreated = true;
				owner.vlcPlayer.attachSurface(owner.renderSurface, owner);
				// 通知 UI 线程
				owner.uiHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}
	
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Surface 销毁时与播放器解绑
		Log.d("VideoPlayActivity", "surfaceDestroyed");
		if (owner.vlcPlayer != null) {
			owner.renderSurface = null;
			owner.surfaceCreated = false;
			owner.vlcPlayer.detachSurface();
		}
	}

}
