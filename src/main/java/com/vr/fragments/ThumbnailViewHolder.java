package com.vr.fragments;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ThumbnailViewHolder could hold a set of item view,this is for the online's list when the list scroll
 * or was reused
 */

final class ThumbnailViewHolder {
    /**
     * Filled once when a row is inflated, then rebound on each getView.
     */
    TextView title;  
    ImageView thumb; 
    TextView duration;    
    TextView size; 
    
    final OnlineManageFragment fragment;

    ThumbnailViewHolder(OnlineManageFragment onlineManageFragment) {
        fragment = onlineManageFragment;
    }
}
