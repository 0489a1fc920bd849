/*
 * On a long press in the history list, opens the delete dialog for the pressed row and its
 * position.
 */
package com.vr.vrplayer2;

import android.view.View;
import android.widget.AdapterView;

final class PlayHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PlayHistoryActivity owner;

	PlayHistoryItemLongClickListener(PlayHistoryActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 弹出对话框提示是否删除
		PlayHistoryActivity.showDeleteDialog(owner, view, position);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
