package com.vr.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.vr.vrplayer2.renderer.ApkFiles;

final class DownloadHandler extends Handler {
	final UpdateService service;

	DownloadHandler(UpdateService paramUpdateService) {
		this.service = paramUpdateService;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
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
			Uri localUri = Uri.fromFile(ApkFiles.apkFile);
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setDataAndType(localUri,
					"application/vnd.android.package-archive");
			this.service.pendingIntent = PendingIntent.getActivity(
					this.service, 0, localIntent, 0);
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
