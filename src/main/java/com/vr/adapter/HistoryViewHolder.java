/*
 * Holds the five views of one history row, found once when HistoryAdapter inflates the row and
 * then reused through the row's tag.
 */
package com.vr.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 
 * 历史列表中一行的视图。
 */
final class HistoryViewHolder {

	ImageView thumbnail;
    TextView title;
    TextView videoType;
    TextView time;
    TextView date;
    final HistoryAdapter adapter;

    HistoryViewHolder(HistoryAdapter adapter) {
    	this.adapter = adapter;
    }
}
