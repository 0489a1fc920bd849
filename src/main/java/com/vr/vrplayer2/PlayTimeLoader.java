/*
 * A background thread that looks up activity.url in playbackStore and, if a row exists, copies its
 * playtime column into startPosition; with no row, startPosition keeps its earlier value.
 * videoInfo is built either way, an exception resets startPosition to 0, and the cursor is closed
 * in finally.
 */
package com.vr.vrplayer2;

import android.database.Cursor;

import com.vr.bean.VideoInfo;

final class PlayTimeLoader extends Thread {
	
	final VideoPlayActivity activity;

	PlayTimeLoader(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Cursor cursor = null;
		try {
			cursor = activity.playbackStore.queryByUrl(activity.url); // 查询进度记录
			if (cursor.moveToNext()) {
				activity.startPosition = cursor.getInt(cursor.getColumnIndex("playtime"));
			}
			
			activity.videoInfo = new VideoInfo(null, activity.url, activity.title, 0, 0, 0); 
		} catch (Exception e) {
			activity.startPosition = 0; // 重置开始播放位置
			activity.videoInfo = new VideoInfo(null, activity.url, activity.title, 0, 0, 0); 
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
