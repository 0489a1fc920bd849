/*
 * Adapts the fragment's VideoInfo list for the online list view and adds one extra row that opens
 * the URL dialog through AddItemClickListener. Positions below items.size() are video rows built
 * from thumbnail_listview_item with a ThumbnailViewHolder. The position equal to items.size() is
 * the add row, built from add_item. Thumbnails load through the fragment's imageLoader with its
 * displayOptions.
 */
package com.vr.fragments;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vr.adapter.BaseItemAdapter;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.util.List;

/**
 * VideoThumbnailAdapter shows the video thumbnails of the online list, followed by an add item
 * 
 */

final class VideoThumbnailAdapter extends BaseItemAdapter {
	
    final OnlineManageFragment fragment;

	public VideoThumbnailAdapter(OnlineManageFragment onlineManageFragment, Context context,
			@SuppressWarnings("rawtypes") List list) {
		super(context, list);
		fragment = onlineManageFragment;
	}


	@Override
	public final int getCount() {
		// With 3 videos the count is 4: positions 0 to 2 are videos and position 3 is the add row.
		// An empty or null list still yields 1, so the add row is always shown.
		if (items != null) {
			if (items.size() > 0) {
				return items.size() + 1;
			}
		}
		return 1;
	}



	@Override
	public final Object getItem(int position) {
		// The add row has no data item, so its position returns null.
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}



	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position < items.size()) {
			ThumbnailViewHolder holder=null;
			// The root layout type tells the two kinds of row apart. Only a RelativeLayout carries
			// a ThumbnailViewHolder tag, so a recycled add row is replaced by a fresh inflation.
			if (convertView != null&&convertView instanceof RelativeLayout) {
			    holder = (ThumbnailViewHolder) convertView.getTag();
            }else{
                holder=new ThumbnailViewHolder(fragment);
				convertView = View.inflate(context,
						R.layout.thumbnail_listview_item, null);
				holder.thumb = (ImageView) convertView.findViewById(R.id.thumbnail_iv);
				holder.title = (TextView) convertView.findViewById(R.id.thumbnail_title);
				holder.duration = (TextView) convertView.findViewById(R.id.thumbnail_time);
				holder.size=(TextView)convertView.findViewById(R.id.thumbnail_size);
				convertView.setTag(holder);
			}
			fragment.imageLoader.displayImage(((VideoInfo) items.get(position)).getImageUrl(), holder.thumb, fragment.displayOptions);
			holder.title.setText(((VideoInfo) items.get(position)).getName());
			holder.duration.setText(DialogUtils.formatTime(((VideoInfo) items
					.get(position)).getDuration()));
			holder.size.setText(" / "+Formatter.formatFileSize(context, ((VideoInfo) items
                    .get(position)).getSize()));
		} else {
			if (convertView != null&&convertView instanceof LinearLayout) {
			    convertView = (LinearLayout) convertView;
			}else{
				LinearLayout layout = (LinearLayout) View.inflate(
						fragment.activity, R.layout.add_item, null);
				((ImageView) layout.findViewById(R.id.add_iv))
						.setOnClickListener(new AddItemClickListener(this));
				convertView = layout;
			}

		}
		return convertView;
	}

}
