package com.vr.fragments;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
	
    final LocalManageFragment fragment;

	ListScrollListener(LocalManageFragment localManageFragment) {
		fragment = localManageFragment;
	}


	/**
	 * enable refreshing only while the first item is at the top of the list
	 */
	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean atTop;

		// Only the index of the first visible item is checked, so a partly scrolled first row
		// still counts as the top.
		atTop = firstVisibleItem == 0;

		fragment.refreshLayout.setEnabled(atTop);
	}


	/**
	 * Scroll state changes need no handling here.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView listView, int scrollState) {

	}
}
