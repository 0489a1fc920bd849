/*
 * Starts playback of a local MediaWrapper. run turns the media's location into a plain file path
 * and reads the saved position from ActivityHelper into the fragment's startPosition. It then
 * picks the player by whether MediaStore indexes that path. The position passes through the shared
 * fragment field before it goes into the intent.
 */
package com.vr.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vr.vrplayer2.VLCPlayActivity;
import com.vr.vrplayer2.VideoPlayActivity;
import com.vr.vrplayer2.renderer.ActivityHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.videolan.vlc.MediaWrapper;

final class PlayLaunchThread extends Thread {
    private final MediaWrapper media;
	
    final LocalManageFragment fragment;

    PlayLaunchThread(LocalManageFragment localManageFragment, MediaWrapper mediaWrapper) {
    	fragment = localManageFragment;
        media = mediaWrapper;
    }


    /**
     * launch a new Activity to play video
    */
    @Override
    public final void run() {
        String videoUrl = media.a().replace("file://", "");
        try {
            videoUrl = URLDecoder.decode(videoUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ActivityHelper helper = new ActivityHelper(fragment.getActivity());
        // Retrieve the last playing position.
        Cursor cursor = helper.queryByUrl(videoUrl);
        // Without a saved row, the video starts at 0.
        fragment.startPosition = 0;
        if (cursor.moveToNext()) {
            fragment.startPosition = cursor.getInt(cursor.getColumnIndex("playtime"));
        }
        cursor.close();
        Cursor mediastoreCursor = fragment.getActivity().getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        "_data=?", new String[] {
                            videoUrl
                        }, null);
        Class<?> playerClass = null;
        // A MediaStore row whose _data matches the path selects VideoPlayActivity. Any other path,
        // such as one the media scanner has not indexed, goes to VLCPlayActivity.
        if (mediastoreCursor.moveToNext()) {
            playerClass = VideoPlayActivity.class;
        } else {
            playerClass = VLCPlayActivity.class;
        }
        mediastoreCursor.close();
        Intent intent = new Intent(fragment.getActivity(), playerClass);
        intent.putExtra("sharpMode", 1);
        intent.putExtra("fileMode", 0);
        intent.putExtra("URL", videoUrl);
        intent.putExtra("title", media.m());
        intent.putExtra("startPositon", fragment.startPosition);
        intent.putExtra("type", 0);
        fragment.startActivity(intent);
    }
}
