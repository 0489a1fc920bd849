/*
 * Drives paging of the history list. onScroll records whether the last row is visible. When
 * scrolling goes idle or starts a fling at the end, it requests the next page, starting at the
 * adapter's current item count.
 */
package com.vr.vrplayer2;

import android.widget.AbsListView;

final class PlayHistoryScrollListener implements AbsListView.OnScrollListener {

	final PlayHistoryActivity owner;
	
	PlayHistoryScrollListener(PlayHistoryActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem != 0 stops a list that fits on one screen from counting as the end:
		// with 5 rows all visible, 0 + 5 == 5, but atListEnd stays false.
		if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
			owner.atListEnd = true;
		} else {
			owner.atListEnd = false;
		}
	}

	/**
	 * pageLoading marks a load in flight and blocks a second request. Once all records are loaded,
	 * no more are requested.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& !owner.pageLoading && !owner.allLoaded) {
			if (owner.atListEnd) {
				owner.pageLoading = true;
				owner.historyList.addFooterView(owner.footerView);
				// The adapter count is the offset, so with 10 rows loaded the next query starts at
				// row 10.
				owner.loadHistory(owner.historyAdapter.getCount());
			}
		}
	}

}
