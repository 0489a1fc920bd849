/*
 * Loads the stored playlist for the owner's mediaUrl and posts the result to uiHandler. A null or
 * non-empty list goes out as what 5 with the list in obj; an empty list sends only what 4.
 */
package com.vr.vrplayer2;

import android.os.Message;

import java.util.List;

/**
 * 
 * 加载播放列表并通知界面
 *
 */
final class LoadVlcPlaylistThread extends Thread {

	final VLCPlayActivity owner;

	LoadVlcPlaylistThread(VLCPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		List<?> flags = owner.playbackStore.loadPlaylist(owner.mediaUrl);
		// Null falls into the what 5 branch, so a what 5 message may carry a null obj.
		if (flags == null || flags.size() != 0) {
			Message msg = Message.obtain();
			msg.obj = flags;
			msg.what = 5;
			owner.uiHandler.sendMessage(msg);
		} else {
			owner.uiHandler.sendEmptyMessage(4);
		}
	}
}
