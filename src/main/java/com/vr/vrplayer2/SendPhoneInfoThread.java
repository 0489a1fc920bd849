/*
 * Reports a usage session to the remote API. It formats the current time as the end time and
 * computes the time elapsed since the owner's startTime. It stores the MAC address or device id in
 * the owner's deviceKey, then sends these with timeText, the device model and the Android version.
 * A success is only logged; a failure is silent.
 */
package com.vr.vrplayer2;

import android.util.Log;

import com.vr.network.RemoteApi;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class SendPhoneInfoThread extends Thread {

	final MainActivity owner;

	SendPhoneInfoThread(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// 获取屏幕使用时间
		long endTime = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String endTimeStr = simpleDateFormat.format(endTime);
		// The elapsed time is endTime minus startTime in milliseconds, handed to formatTime.
		String duration = DialogUtils.formatTime(endTime - owner.startTime);

		// 获取 MAC 地址或设备标识
		owner.deviceKey = DialogUtils.getMacAddress(VrApplication
				.getContext());
		// deviceKey holds the MAC address, or the device id when none is available.
		if (owner.deviceKey == null) {
			owner.deviceKey = DialogUtils.getDeviceId();
		}

		// 发送手机信息
		boolean success = RemoteApi.createViewRecord(owner.timeText,
				endTimeStr, duration, owner.deviceModel, owner.androidVersion,
				owner.deviceKey);
		if (success) {
			Log.i("123456", "发送手机信息成功");
		}
	}

}
