/*
 * Handles clicks on the add image in the last row of VideoThumbnailAdapter, and reaches the owning
 * fragment through the adapter's fragment field.
 */
package com.vr.fragments;

import android.view.View;

final class AddItemClickListener implements View.OnClickListener {
    final VideoThumbnailAdapter adapter;

    AddItemClickListener(VideoThumbnailAdapter videoThumbnailAdapter) {
        adapter = videoThumbnailAdapter;
    }


    /**
     * show the URL input dialog
    */
    @Override
    public final void onClick(View v) {
        adapter.fragment.showUrlDialog();
    }
}
