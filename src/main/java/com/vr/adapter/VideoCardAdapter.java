/*
 * ArrayAdapter of MediaWrapper items that renders each one as a grid or list card and also acts as
 * its own sort comparator. sortKey picks the value compared (0 uses m(), 1 uses f(), 2 uses u()),
 * and sortOrder gives the direction. setSortKey updates both and then calls sortItems, which runs
 * ArrayAdapter.sort with this adapter. applyPlayedProgress writes new values into items before a
 * refresh.
 */
package com.vr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vr.fragments.LocalManageFragment;
import com.vr.vrplayer2.R;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.videolan.vlc.MediaWrapper;

public final class VideoCardAdapter extends ArrayAdapter implements Comparator {
	private boolean listMode;
    private LocalManageFragment fragment;
    /**
     * Either 1 or -1. It is multiplied into every compare() result, so -1 reverses the order.
     */
    private int sortOrder;
    private int sortKey;

    public VideoCardAdapter(LocalManageFragment fragment) {
        super(fragment.getActivity(), 0 /* layout id, unused */);
        listMode = false; // default to "grid"
        sortOrder = 1;
        sortKey = 0;
        this.fragment = fragment;
    }

    /**
     * Only switches to list mode, and no member here sets grid mode again. Existing rows change
     * layout only when getView next sees the mismatch.
     */
    public void useListLayout() {
        listMode = true;
    }
    
    /**
     * Picking the current key again flips the direction; for example, key 1 picked twice gives
     * order 1, then -1. A different key starts at order 1, and any key outside 0 to 2 resets to
     * key 0 with order 1.
     */
    public void setSortKey(int key) {
        switch (key) {
            case 0:
                if (sortKey == 0)
                    sortOrder *= -1;
                else {
                    sortKey = 0;
                    sortOrder = 1;
                }
                break;
            case 1:
                if (sortKey == 1)
                    sortOrder *= -1;
                else {
                    sortKey = 1;
                    sortOrder = 1;
                }
                break;
            case 2:
                if (sortKey == 2)
                    sortOrder *= -1;
                else {
                    sortKey = 2;
                    sortOrder = 1;
                }
                break;
            default:
                sortKey = 0;
                sortOrder = 1;
                break;
        }
        sortItems();
    }

    /**
     * Sorts the items with this adapter as comparator; index errors while sorting are ignored.
     */
    public void sortItems() {
        if (!isEmpty()) {
            try {
                super.sort(this);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    public int getSortDirectionFor(int key) {
        return key == sortKey ? sortOrder : -1;
    }
    
    @Override
    public int compare(Object first, Object second) {
        MediaWrapper media1 = (MediaWrapper)first;
        MediaWrapper media2 = (MediaWrapper)second;
        int compareValue = 0;
        switch (sortKey) {
        case 0:
            // Upper-cases both strings with a fixed English locale, so case is ignored and the
            // result does not depend on the device locale.
            compareValue = media1.m().toUpperCase(Locale.ENGLISH).compareTo(
                    media2.m().toUpperCase(Locale.ENGLISH));
            break;
        case 1:
            compareValue = new Long(media1.f()).compareTo(media2.f());
            break;
        case 2:
            compareValue = new Long(media1.u()).compareTo(media2.u());
            break;
        }
        // Example with key 1: f() values of 5000 and 9000 give compareTo -1. With sortOrder -1 the
        // result is 1, so the second item sorts first.
        return compareValue * sortOrder;
    }

    public boolean isListMode() {
        return listMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	VideoCardHolder holder = null;
        // A recycled card is reused only if its holder was built in the current mode. Otherwise a
        // fresh card is inflated from the matching layout.
        if (convertView == null || ((VideoCardHolder)convertView.getTag()).listMode != listMode) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!listMode)
                convertView = inflater.inflate(R.layout.video_grid_card, parent, false);
            else
                convertView = inflater.inflate(R.layout.video_list_card, parent, false);
            holder = new VideoCardHolder();
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.ml_item_thumbnail);
            holder.title = (TextView)convertView.findViewById(R.id.ml_item_title);
            holder.time = (TextView)convertView.findViewById(R.id.ml_item_time);
            holder.resolution = (TextView)convertView.findViewById(R.id.ml_item_resolution);
            holder.progress = (ProgressBar)convertView.findViewById(R.id.ml_item_progress);
            holder.listMode = listMode;
            convertView.setTag(holder);
            // Rewraps the inflated width and height in AbsListView.LayoutParams, the params type
            // for children of a list view.
            convertView.setLayoutParams(new AbsListView.LayoutParams(convertView.getLayoutParams().width,convertView.getLayoutParams().height));
        } else {
        	holder = (VideoCardHolder) convertView.getTag();
        }

        if (position >= getCount() || position < 0)
            return convertView;

        MediaWrapper media = (MediaWrapper)getItem(position);
        Bitmap thumb = org.videolan.vlc.a.d.a(media);
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Both a null bitmap and a 1x1 bitmap fall back to the bitmap from org.videolan.vlc.a.b.a,
        // shown centered instead of fit to the view.
        if (thumb == null) {
        	holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumb = org.videolan.vlc.a.b.a(convertView);
        }else if(thumb.getWidth() == 1&&thumb.getHeight() == 1){
        	holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumb = org.videolan.vlc.a.b.a(convertView);
        }
            
        holder.thumbnail.setImageBitmap(thumb);
        String duration = "";
        // The time text appears only when f() is positive. If c() is also positive, both values
        // are divided by 1000 for the bar; for example, c() of 90500 and f() of 600000 give
        // progress 90 of max 600.
        if (media.f() > 0) {
            long lastTime = media.c();
            if (lastTime > 0) {
                duration = String.format("%s / %s",
                        org.videolan.vlc.a.e.a(lastTime), org.videolan.vlc.a.e.a(media.f()));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setMax((int)(media.f()/1000));
                holder.progress.setProgress((int)(lastTime/1000));
            } else {
                duration = org.videolan.vlc.a.e.a(media.f());
                holder.progress.setVisibility(View.INVISIBLE);
            }
            holder.time.setText(duration);
        } else {
            holder.time.setText("");
            holder.progress.setVisibility(View.INVISIBLE);
        }
        
        // Shows the two values joined by "x" only when both are positive; for example, 1280 and
        // 720 give 1280x720. Otherwise the text is cleared so recycled cards keep no stale value.
        if (media.h() > 0 && media.i() > 0)
            holder.resolution.setText(String.format("%dx%d",
                    media.h(),
                    media.i()));
        else
        	holder.resolution.setText("");

        holder.title.setText(media.m());
        return convertView;
    }
    
    /**
     * Looks up each item's a() in the map and writes any match with a(long). A single
     * notifyDataSetChanged follows only if something matched, so an empty or unrelated map causes
     * no redraw.
     */
    public void applyPlayedProgress(HashMap<String, Long> updateValues) {
        MediaWrapper media;
        boolean update = false;
        for (int i = 0; i < getCount(); i++) {
            media = (MediaWrapper)getItem(i);
            Long progress = updateValues.get(media.a());
            if (progress != null) {
                media.a((long) progress);
                update = true;
            }
        }
        if (update)
            notifyDataSetChanged();
    }

    /**
     * Removes the item and inserts it back at the same index so the adapter's change notifications
     * refresh it. Items not in the list, where getPosition returns -1, are left alone.
     */
    public synchronized void reposition(MediaWrapper item) {
        int position = getPosition(item);
        if (position != -1) {
            remove(item);
            insert(item, position);
        }
    }
    
   
}
