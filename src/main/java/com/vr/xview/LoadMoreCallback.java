package com.vr.xview;

/**
 * What XListView calls when its header is pulled past its height, and when more items are asked
 * for.
 */
public interface LoadMoreCallback {

	void onRefresh();

	void onLoadMore();
}
