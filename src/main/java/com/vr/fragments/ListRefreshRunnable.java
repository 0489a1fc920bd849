package com.vr.fragments;

import android.view.View;

final class ListRefreshRunnable implements Runnable {
	
    final LocalManageFragment fragment;

	
    ListRefreshRunnable(LocalManageFragment localManageFragment) {
    	fragment = localManageFragment;
    }


    /**
     * show the empty view if there are no videos and turn change notification back on
     */
    @Override
    public final void run() {
    	
		// A count of zero shows the empty view, and any positive count hides it.
		if (fragment.videoAdapter.getCount() <= 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else if (fragment.videoAdapter.getCount() > 0) {
			fragment.emptyView.setVisibility(View.GONE);
		}

		// Turns back on the change notification that MediaListAdder switches off, then sorts,
		// which refreshes once.
		fragment.videoAdapter.setNotifyOnChange(true);
		fragment.videoAdapter.sortItems();

		fragment.listView.requestFocus();
    }
}
