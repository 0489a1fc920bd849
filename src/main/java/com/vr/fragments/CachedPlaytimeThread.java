package com.vr.fragments;

import android.database.Cursor;

/**
 * CachedPlaytimeThread reads the saved play position of the entered URL and starts playback
 * 
 */

final class CachedPlaytimeThread extends Thread {
	
    final OnlineManageFragment fragment;

	CachedPlaytimeThread(OnlineManageFragment onlineManageFragment) {
		fragment = onlineManageFragment;
	}


    @Override
    public final void run() {
        Cursor cursor = null;
        // Without a saved row, or on any failure, which is logged, playback starts at 0.
        fragment.resumePosition = 0;
        try {
            cursor = fragment.helper.queryByUrl(fragment.inputUrl);
            
            if (cursor.moveToNext()) {
                fragment.resumePosition = cursor.getInt(cursor.getColumnIndex("playtime"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // cursor stays null when queryByUrl throws, hence the check.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Playback starts after the cursor is closed, passing 1 where PlaytimeLoadThread passes 0.
        fragment.playVideo(fragment.resumePosition, 1);
    }

}
