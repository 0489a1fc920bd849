/*
 * Loads one batch of online videos in the background and merges it into the fragment's list on the
 * UI thread. Before a load, OnlineLoadListener sets loadingStarted for a refresh or dataLoaded for
 * a load-more. onPostExecute clears whichever flag is set and stops the matching indicator. The
 * first result creates the adapter, and later results only notify it.
 */
package com.vr.fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vr.bean.VideoInfo;
import com.vr.network.RemoteApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * VideoLoadTask is the async task for load videos from internet
 * 
 */

final class VideoLoadTask extends AsyncTask {
	
    final OnlineManageFragment fragment;

	VideoLoadTask(OnlineManageFragment onlineManageFragment) {
		fragment = onlineManageFragment;
	}


	@Override
	protected final Object doInBackground(Object params[]) {
		// execute must be given at least two arguments, all of them Integer. copyOf throws on any
		// other type, and fetchVideos reads the first two.
		return fetchVideos(java.util.Arrays.copyOf(params, params.length, Integer[].class));
	}



    @Override
    protected final void onPostExecute(Object result) {
		List<VideoInfo> list = (List) result;
		// A failed fetch arrives as null and is treated as an empty batch after a toast. The rest
		// of the method then still resets the flags and the indicators.
		if (list == null) {
			fragment.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(fragment.activity, "网络繁忙,连接超时!", Toast.LENGTH_SHORT).show();
			list = new ArrayList<VideoInfo>();
		}
		if (list.size() == 0 && fragment.dataLoaded && !fragment.loadingStarted) {
			Toast.makeText(fragment.activity, "没有更多视频！", Toast.LENGTH_SHORT).show();
		}
		fragment.loadingLayout.setVisibility(View.GONE);
		// A batch of fewer than ten items, for example 7, disables load-more, and exactly 10 turns
		// it back on. A larger batch leaves the setting as it was.
		if (list.size() < 10) {
			fragment.videoListView.setLoadMoreEnabled(false);
		} else if (list.size() == 10) {
			fragment.videoListView.setLoadMoreEnabled(true);
		}
		fragment.videoList.addAll(list);
		if (fragment.loader == null) {
			fragment.loader = new VideoThumbnailAdapter(fragment, fragment.activity, fragment.videoList);
			fragment.videoListView.setAdapter(fragment.loader);
		} else {
			fragment.loader.notifyDataSetChanged();
		}

		if (fragment.dataLoaded) {
			fragment.dataLoaded = false;
			fragment.videoListView.stopLoadMore();
		} else {
			if (fragment.loadingStarted) {
				fragment.loadingStarted = false;
				fragment.videoListView.stopRefresh();
				long currentTime = System.currentTimeMillis();
				String timeStr;
				// Within 180000 ms (3 minutes) of the last refresh a fixed label is shown.
				// Otherwise the label is a timestamp whose HH hours run 0 to 23.
				if ( (currentTime - fragment.lastRequestTime) < 180000L) {
				     timeStr = "刚刚";
				} else {

				    SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
	                timeStr = formatter.format(currentTime);
				}
				fragment.videoListView.setRefreshTime(timeStr);
				fragment.lastRequestTime = currentTime;
			}
		}
	}


	private static List fetchVideos(Integer args[]) {
		List list = null;
		try {
			list = RemoteApi.fetchVideoList(args[0].intValue(), args[1]
					.intValue());
		} catch (Exception e) {
			Log.i("123456", (new StringBuilder())
					.append(e.getMessage()).toString());
		}
		return list;
	}
}
