package com.vr.service;

import android.os.Handler;
import android.os.Message;

import com.vr.vrplayer2.renderer.ApkFiles;

final class DownloadCheckTask implements Runnable {
	private final Handler handler;
	private final Message message;
	final UpdateService service;

	DownloadCheckTask(UpdateService paramUpdateService,
			Message paramMessage, Handler paramHandler) {
		this.service = paramUpdateService;
		this.message = paramMessage;
		this.handler = paramHandler;
	}

	@Override
	public final void run() {
		try {
			long l = this.service.download(
					UpdateService.downloadUrl, ApkFiles.apkFile.toString());
			if (l > 0L) {
				this.message.what = 1;
				this.handler.sendMessage(this.message);
			}
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			this.message.what = 0;
			this.handler.sendMessage(this.message);
		}
	}
}
