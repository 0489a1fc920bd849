/*
 * Deletes the history record whose URL belongs to the item at the given list position. If the
 * database returns a nonzero result, it sends what 3 with arg1 set to that position.
 */
package com.vr.vrplayer2;

import android.os.Message;

final class DeleteRecordThread extends Thread {

	final SlideOutAnimationListener owner;
	private final int position;

	DeleteRecordThread(SlideOutAnimationListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		// owner.owner.owner walks from the animation listener through the click listener to the
		// PlayHistoryActivity.
		String url = owner.owner.owner.historyItems.get(position).getUrl();
		int deleteRet = owner.owner.owner.historyDb.deleteByUrl(url);
		if (deleteRet != 0) {
			Message msg = Message.obtain(owner.owner.owner.handler);
			msg.what = 3;
			msg.arg1 = position;
			msg.sendToTarget();
		}
	}

}
