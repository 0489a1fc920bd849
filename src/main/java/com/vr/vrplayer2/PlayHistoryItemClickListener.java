/*
 * On a tap in the history list, stores the tapped position in selectedIndex. If the item has saved
 * progress above zero, it opens the resume dialog; otherwise it plays from the start.
 */
package com.vr.vrplayer2;

import android.view.View;
import android.widget.AdapterView;

import com.vr.bean.VideoInfo;

final class PlayHistoryItemClickListener implements AdapterView.OnItemClickListener {

	final PlayHistoryActivity owner;

	PlayHistoryItemClickListener(PlayHistoryActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
		// 根据上一次的播放进度选择播放方式
		VideoInfo item = owner.historyItems.get(position);
		// A progress of 0 or less goes straight to playFromStart without asking.
		if (item.getHasPlayedProgress() > 0) {
			PlayHistoryActivity.showResumeDialog(owner);
		} else {
			PlayHistoryActivity.playFromStart(owner);
		}
	}

}
