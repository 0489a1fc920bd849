/*
 * Loads the stored playlist for the owner's url and posts it to the owner's handler. A null or
 * non-empty list goes out as what 5 with the list in obj; an empty list sends only what 4.
 */
package com.vr.vrplayer2;

import android.os.Message;

import java.util.List;

/**
 * 加载播放列表并通知界面
 *
 */
final class PlaylistLoaderThread extends Thread {

	final VideoPlayActivity owner;

	PlaylistLoaderThread(VideoPlayActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		List<?> flags = owner.playbackStore.loadPlaylist(owner.url);
		// Null falls into the what 5 branch, so a what 5 message may carry a null obj.
		if (flags == null || flags.size() != 0) {
			Message msg = Message.obtain();
			msg.obj = flags;
			msg.what = 5;
			owner.handler.sendMessage(msg);
		} else {
			owner.handler.sendEmptyMessage(4);
		}
	}
}
