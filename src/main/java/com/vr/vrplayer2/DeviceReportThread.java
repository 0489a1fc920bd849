/*
 * Sends a video record for the owner's title to the remote API, keyed by the MAC address or, when
 * that is null, by the device id.
 */
package com.vr.vrplayer2;

import com.vr.network.RemoteApi;
import com.vr.vrplayer2.renderer.DialogUtils;

final class DeviceReportThread extends Thread {

	final PreparedListener owner;

	DeviceReportThread(PreparedListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// 获取 mac 地址， 构造所需的字段
		String mac = DialogUtils.getMacAddress(VrApplication.getContext());
		String deviceKey = (mac == null) ? DialogUtils.getDeviceId() : mac;
		RemoteApi.createVideoRecord(owner.owner.title, deviceKey);
	}

}
