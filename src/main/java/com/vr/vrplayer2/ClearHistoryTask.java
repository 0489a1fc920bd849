/*
 * Clears every history record in the owner's database and reports the result to its handler: what
 * 2 on success, 1 on any exception.
 */
package com.vr.vrplayer2;

final class ClearHistoryTask implements Runnable {

	final PlayHistoryActivity owner;

	ClearHistoryTask(PlayHistoryActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			owner.historyDb.clearAll();
			owner.handler.sendEmptyMessage(2);
		} catch (Exception e) {
			owner.handler.sendEmptyMessage(1);
		}
	}
	
}
