/*
 * Downloads an update package from a background service while a status-bar notification shows.
 * onStartCommand reads the name and the URL from the intent and posts the notification under id 0.
 * It then starts a DownloadCheckTask thread, handing it a message from a DownloadHandler bound to
 * this service. download performs the HTTP transfer into a file.
 */
package com.vr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vr.vrplayer2.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级安装包: started with the extras app_name and app_url, it shows a notification while
 * DownloadCheckTask downloads, and DownloadHandler reports the result.
 */
public class UpdateService extends Service {

	/**
	 * Static, so each start command overwrites it and every instance shares it.
	 */
	static String downloadUrl;
	String title;
	Intent serviceIntent;
	Notification notification;
	NotificationManager notificationManager;
	int notificationId = 0;
	PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		title = intent.getStringExtra("app_name");
		downloadUrl = intent.getStringExtra("app_url");
		serviceIntent = intent;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Tapping the notification opens MainActivity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		notification = new Notification(android.R.drawable.stat_sys_download, title, System.currentTimeMillis());
		notification.setLatestEventInfo(this, title, "正在下载", pendingIntent);
		notificationManager.notify(notificationId, notification);
		DownloadHandler handler = new DownloadHandler(this);
		new Thread(new DownloadCheckTask(this, handler.obtainMessage(), handler)).start();
		// Not restarted after being killed, since a restart would bring no extras.
		return START_NOT_STICKY;
	}

	// 下载文件到 path，返回写入的字节数
	long download(String url, String path) throws IOException {
		// Each timeout is 20 s, one for connecting and one for every read.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(path);
		long total = 0;
		try {
			// The file is copied in 8 KB chunks, so memory use does not grow with its size, and
			// total counts the bytes actually written: 20000 bytes arrive as two full chunks and
			// one of 3616.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
			}
		} finally {
			// Runs even when a read or write throws, so the file and the stream are closed and the
			// connection is dropped before the exception reaches the caller.
			out.close();
			in.close();
			connection.disconnect();
		}
		return total;
	}
}
