package com.vr.fragments;

import android.database.Cursor;

import com.vr.bean.VideoInfo;

/**
 * Reads the saved play position of the video at selectedItem on a worker thread, then starts
 * playback.
 */
final class PlaytimeLoadThread extends Thread {

    final OnlineManageFragment fragment;
	
	PlaytimeLoadThread(OnlineManageFragment onlineManageFragment) {
        fragment = onlineManageFragment;
	}


    /**
     * get cached playtime of the selected video and start playback
    */
    @Override
    public final void run() {
        Cursor cursor = fragment.helper.queryByUrl(((VideoInfo) fragment.videoList.get(fragment.selectedItem)).getUrl());
        // Without a saved row, the video starts at 0.
        fragment.resumePosition = 0;
        if (cursor.moveToNext()) {
            fragment.resumePosition = cursor.getInt(cursor.getColumnIndex("playtime"));
        }
        cursor.close();
        fragment.playVideo(fragment.resumePosition, 0);
    }
}
