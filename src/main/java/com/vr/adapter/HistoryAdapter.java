/*
 * Binds played-history VideoInfo entries to history_listview_item rows and recycles rows through a
 * HistoryViewHolder stored as the view tag. Each row shows the name, a type label (type 0 versus
 * any other type), a thumbnail, the played progress formatted by DialogUtils, and the last-played
 * date. Type 0 thumbnails come from org.videolan.vlc.a_2's b() on the URI form of the item's URL.
 * Other types are decoded from this adapter's disk cache entry for the item's image URL. Any miss
 * shows new_icon.
 */
package com.vr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.io.File;
import java.util.List;

import org.videolan.libvlc.LibVLC;

public final class HistoryAdapter extends BaseItemAdapter {
	private com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache diskCache;
	/**
	 * The disk cache is opened once per adapter, over the directory returned for this context.
	 */
	public HistoryAdapter(Context context, List items) {
		super(context, items);
		 File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context, true);
		 diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir);
	}

	/**
	 * 本地视频从媒体库取缩略图，在线视频从磁盘缓存取图片，取不到时显示默认图标。
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder viewHolder = null;
		View view = null;  
        // A new row is inflated only when nothing is recycled. Its views are looked up once and
        // kept in the tag, so recycled rows skip findViewById.
        if (convertView == null) {  
        	viewHolder = new HistoryViewHolder(this);
            view = View.inflate(context, R.layout.history_listview_item, null); 
        	viewHolder.thumbnail = (ImageView) view.findViewById(R.id.history_iv);
        	viewHolder.title = (TextView)view.findViewById(R.id.history_title);
        	viewHolder.videoType = (TextView)view.findViewById(R.id.history_videotype);
        	viewHolder.time = (TextView)view.findViewById(R.id.history_time);
        	viewHolder.date = (TextView)view.findViewById(R.id.history_date);
            view.setTag(viewHolder);  
        } else {  
            view = convertView;  
            viewHolder = (HistoryViewHolder)view.getTag();  
        }  
		viewHolder.title.setText(((VideoInfo)items.get(position)).getName());
		// Type 0 passes its URL through LibVLC.PathToURI before the lookup. Every other type goes
		// through the disk cache branch below, and a null image URL shows the default icon
		// directly.
		if(((VideoInfo)items.get(position)).getType() == 0){
			org.videolan.vlc.a_2 thumbnailProvider = org.videolan.vlc.a_2.a();
		    Bitmap bmp = thumbnailProvider.b(LibVLC.PathToURI(((VideoInfo)items.get(position)).getUrl()));
			if (bmp != null) {
				viewHolder.thumbnail.setImageBitmap(bmp);
        	}else{
				viewHolder.thumbnail.setImageResource(R.drawable.new_icon);
			}
		}else{
			String file_url = ((VideoInfo)items.get(position)).getImageUrl();
			if(file_url!=null){
				File bitmapFile = diskCache.get(file_url); 
		        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that
		        // case falls back to new_icon as well.
		        Bitmap bmp=BitmapFactory.decodeFile(bitmapFile.getAbsolutePath()); 
		        if (bmp != null) {
		        	viewHolder.thumbnail.setImageBitmap(bmp);
	        	}else{
					viewHolder.thumbnail.setImageResource(R.drawable.new_icon);
				}
	        }else
	        	viewHolder.thumbnail.setImageResource(R.drawable.new_icon);
		}
		String videoTypeName;
		if(((VideoInfo)items.get(position)).getType() == 0)
			videoTypeName = "本地视频";
		else
			videoTypeName = "在线视频";
		viewHolder.videoType.setText(videoTypeName);
		viewHolder.time.setText(DialogUtils.formatTime(((VideoInfo)items.get(position)).getHasPlayedProgress()));
		// Formats the date as a four-digit year, two-digit month and two-digit day joined by
		// hyphens. It is prefixed with " /" so it reads as a suffix to the time text.
		viewHolder.date.setText(" /" + DateFormat.format("yyyy-MM-dd",((VideoInfo)items.get(position)).getLastPlayedTime()));
		return view;
	}
	
}
