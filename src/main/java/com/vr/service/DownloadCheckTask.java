/*
 * Downloads the update file to the APK path and reports the result to a Handler by setting the
 * message's what field: 1 when the byte count is positive, 0 when the download throws.
 */
package com.vr.service;

import android.os.Handler;
import android.os.Message;

import com.vr.vrplayer2.renderer.ApkFiles;

final class DownloadCheckTask implements Runnable {
	private final Handler handler;
	private final Message message;
	final UpdateService service;

	DownloadCheckTask(UpdateService updateService,
			Message message, Handler handler) {
		this.service = updateService;
		this.message = message;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			long bytesWritten = this.service.download(
					UpdateService.downloadUrl, ApkFiles.apkFile.toString());
			// A count of zero or less sends no message, so the handler gets nothing for that case.
			if (bytesWritten > 0L) {
				this.message.what = 1;
				this.handler.sendMessage(this.message);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			this.message.what = 0;
			this.handler.sendMessage(this.message);
		}
	}
}
