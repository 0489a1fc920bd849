/*
 * Fetches version info from the remote API. It stores the info in VrApplication when the owner's
 * app field is non-null. It then sends the supplied Message to the supplied handler with what 1 on
 * success or 0 on any exception.
 */
package com.vr.vrplayer2;

import android.os.Handler;
import android.os.Message;

import com.vr.bean.VersionObject;
import com.vr.network.RemoteApi;

/**
 * 
 * 版本检测任务器 Runnable
 *
 */
final class VersionCheckTask implements Runnable {
	
	final MainActivity owner;
	/**
	 * Each run sends this Message once, and a Message cannot be sent again while in use, so every
	 * run needs a new one.
	 */
	private final Message message;
	private final Handler handler;
	
	VersionCheckTask(MainActivity owner, Message message, Handler handler) {
		this.owner = owner;
		this.message = message;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		try {
			// 利用服务器 API 获取
			VersionObject versionObject = RemoteApi.fetchVersionInfo();
			if (owner.app != null) {
				VrApplication.setVersionInfo(versionObject);
			}
			// 发送给 UI 线程更新UI
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

}
