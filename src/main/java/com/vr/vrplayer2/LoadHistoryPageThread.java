package com.vr.vrplayer2;

import android.os.Message;

import com.vr.bean.VideoInfo;

import java.util.List;

final class LoadHistoryPageThread extends Thread {

	final PlayHistoryActivity owner;
	private final int offset;
	private final int pageSize;

	LoadHistoryPageThread(PlayHistoryActivity owner, int offset) {
		this.owner = owner;
		this.offset = offset;
		// Each load fetches at most ten records, starting at offset.
		pageSize = 10;
	}

	@Override
	public final void run() {
		// An exception sends no message, so the handler's footer removal and pageLoading reset do not
		// run.
		try {
			List<VideoInfo> items = owner.historyDb.queryPage(offset, pageSize);
			Message.obtain(owner.handler, 0, items).sendToTarget();
		} catch (Exception e) {
		}
	}

}
