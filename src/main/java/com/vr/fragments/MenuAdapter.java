/*
 * Supplies the rows of the menu list from three parallel arrays on MenuFragment. The length of
 * selectedIcons sets the row count, and icons and titles give each row's unselected image and its
 * label, so both need at least that many entries. Each row inflates leftmenu_listview_item once
 * and keeps its views in a MenuViewHolder tag for reuse.
 */
package com.vr.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.vrplayer2.R;

/**
 * 内容选择视图数据
 * 
 */
public final class MenuAdapter extends BaseAdapter {
	
    final MenuFragment fragment;

	public MenuAdapter(MenuFragment menuFragment) {
		fragment = menuFragment;
	}


	@Override
	public final int getCount() {
		return fragment.selectedIcons.length;
	}


	@Override
	public final Object getItem(int position) {
		return fragment.selectedIcons[position];
	}


	@Override
	public final long getItemId(int position) {
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder=null;  
		if (convertView == null) {
            holder=new MenuViewHolder(fragment);
			convertView = View.inflate(fragment.getActivity(),
					R.layout.leftmenu_listview_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.lv_item_imageView);
			holder.label = (TextView) convertView
					.findViewById(R.id.lv_item_textView);
			convertView.setTag(holder);
		}else {
            holder = (MenuViewHolder) convertView.getTag();
        }

		// The row at selectedIndex shows its selected icon and a selected label. The drawable is
		// set again on every call, so a recycled row never keeps the image of the row it last
		// showed.
		if (fragment.selectedIndex == position) {
			holder.label.setSelected(true);
			holder.icon.setImageDrawable(fragment.getResources().getDrawable(
					fragment.selectedIcons[fragment.selectedIndex]));
		} else {
			holder.label.setSelected(false);
			holder.icon.setImageDrawable(fragment.getResources().getDrawable(fragment.icons[position]));
		}

		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.shendark);
		} else {
			convertView.setBackgroundResource(R.color.qiandark);
		}

		holder.label.setText(fragment.titles[position]);

		return convertView;
	}



}
