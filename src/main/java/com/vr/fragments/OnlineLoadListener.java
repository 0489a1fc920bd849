package com.vr.fragments;

import com.vr.xview.LoadMoreCallback;

/**
 * OnlineLoadListener handles the refresh and load-more callbacks of the online video list
 * 
 */

final class OnlineLoadListener implements LoadMoreCallback {
	
    final OnlineManageFragment fragment;

	
    OnlineLoadListener(OnlineManageFragment onlineManageFragment) {
    	fragment = onlineManageFragment;
    }


    /**
     * reload the video list from the first page when the list is refreshed
    */
    @Override
    public final void onRefresh() {
		// A refresh runs only with the network ready, on Wi-Fi, and with no refresh already in
		// progress. Otherwise the pull is ignored.
		if (fragment.networkReady && fragment.onWifi && !fragment.loadingStarted) {
			fragment.videoList.clear();
			// loadingStarted tells VideoLoadTask to stop the refresh indicator and clear the flag
			// when the result arrives.
			fragment.loadingStarted = true;
			fragment.loadVideoList(fragment.page, fragment.pageSize);
		}
    }


    /**
     * load the next videos from internet when more items are requested
    */
    @Override
    public final void onLoadMore() {
    	// dataLoaded blocks a second load-more until VideoLoadTask clears it. The current item
    	// count is passed as the first argument.
    	if (!fragment.dataLoaded) {
			fragment.dataLoaded = true;
			fragment.loadVideoList(fragment.videoList.size(), fragment.pageSize);
		}
    }
}
