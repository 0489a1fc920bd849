/*
 * Applies the results of the history worker threads on the handler's thread and then refreshes the
 * screen. Codes 0 to 3 append a loaded page (or report that everything is loaded), show a
 * failed-clear toast, empty the list, or remove the item at arg1. Whatever the code, it then
 * toggles the clear button against the empty view and creates or refreshes the adapter. Finally it
 * removes the loading footer and clears pageLoading.
 */
package com.vr.vrplayer2;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vr.adapter.HistoryAdapter;
import com.vr.bean.VideoInfo;

import java.util.ArrayList;

final class PlayHistoryHandler extends Handler {

	final PlayHistoryActivity owner;

	PlayHistoryHandler(PlayHistoryActivity owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 加载更多的历史记录
		case 0:
			ArrayList<VideoInfo> moreItems = (ArrayList<VideoInfo>) msg.obj;
			// An empty page marks the end of the records and goes to markAllLoaded instead of the
			// list.
			if (moreItems.size() == 0) {
				PlayHistoryActivity.markAllLoaded(owner);
			} else {
				owner.historyItems.addAll(moreItems);
			}
			break;
		// 清空历史记录失败
		case 1:
			Toast.makeText(owner.getApplicationContext(), "清空失败！", Toast.LENGTH_SHORT).show();
			break;
		// 清空历史记录成功
		case 2:
			owner.historyItems.clear();
			break;
		// 删除成功
		case 3:
			// arg1 carries the list position, and remove(int) drops the item at that index.
			owner.historyItems.remove(msg.arg1);
			break;
		}
		if (owner.historyItems.size() == 0) {
			owner.clearButton.setVisibility(View.GONE);
			owner.emptyView.setVisibility(View.VISIBLE);
		} else {
			owner.clearButton.setVisibility(View.VISIBLE);
			owner.emptyView.setVisibility(View.GONE);
		}
		// The adapter is created on the first message and wraps historyItems itself, so later
		// changes to that list only need notifyDataSetChanged.
		if (owner.historyAdapter == null) {
			owner.historyAdapter = new HistoryAdapter(owner.getApplicationContext(), owner.historyItems);
			owner.historyList.setAdapter(owner.historyAdapter);
		} else {
			owner.historyAdapter.notifyDataSetChanged();
		}
		// Removing the footer and resetting pageLoading lets the scroll listener request the next
		// page.
		owner.historyList.removeFooterView(owner.footerView);
		owner.pageLoading = false;
	}

}
