/*
 * Base adapter over a List, keeping a Context for subclasses to build rows. Items are read by
 * index, and each item's id is simply its position.
 */
package com.vr.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter extends BaseAdapter {
	protected Context context;
	protected List items;
	public BaseItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (items != null && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

}
