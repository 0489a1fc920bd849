package com.vr.vrplayer2;

import com.vr.network.RemoteApi;
import com.vr.vrplayer2.renderer.DialogUtils;

/**
 * 
 * 发送设备信息
 *
 */
final class SendVlcInfoThread extends Thread {

	final VLCPlayActivity owner;
	
	SendVlcInfoThread(VLCPlayActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Nothing is sent once videoRecordSent is set. The MAC goes out as returned, with no device-id
		// fallback.
		if (!owner.videoRecordSent) {
			// 获取 mac 地址， 构造所需的字段
			String mac = DialogUtils.getMacAddress(VrApplication.getContext());
			if (RemoteApi.createVideoRecord(owner.title, mac)) {
				// 发送成功
				VLCPlayActivity.markVideoRecordSent(owner);
			}
		}
	}
	
}
