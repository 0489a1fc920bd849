/*
 * Handler for MainActivity that acts only on message code 1, which shows the update dialog. Every
 * other code is ignored.
 */
package com.vr.vrplayer2;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final MainActivity owner;

	MainHandler(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 通知版本更新信息
		case 1:
			MainActivity.showUpdateDialog(owner);
			break;
		}
	}

}
