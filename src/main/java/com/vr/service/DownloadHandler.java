/*
 * Turns the download outcome into the service's shared notification and then stops the service.
 * Code 0 shows a failure text with the existing pending intent. Code 1 builds an intent that views
 * the downloaded file as an Android package archive and posts a success text. Any other code posts
 * nothing. Every branch ends by stopping the service through its stored intent.
 */
package com.vr.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.vr.vrplayer2.renderer.ApkFiles;

final class DownloadHandler extends Handler {
	final UpdateService service;

	DownloadHandler(UpdateService updateService) {
		this.service = updateService;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			this.service.stopService(this.service.serviceIntent);
			break;
		case 0:
			this.service.notification.setLatestEventInfo(this.service,
					this.service.title, "下载失败", this.service.pendingIntent);
			this.service.notificationManager.notify(
					this.service.notificationId, this.service.notification);
			this.service.stopService(this.service.serviceIntent);
			break;
		case 1:
			Uri apkUri = Uri.fromFile(ApkFiles.apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
			// Storing the intent back on the service means a tap on the notification launches the
			// install view rather than the previous target.
			this.service.pendingIntent = PendingIntent.getActivity(
					this.service, 0, installIntent, 0);
			this.service.notification.setLatestEventInfo(this.service,
					this.service.title, "下载成功，点击安装",
					this.service.pendingIntent);
			this.service.notificationManager.notify(
					this.service.notificationId, this.service.notification);
			this.service.stopService(this.service.serviceIntent);
			break;
		}
	}
}
