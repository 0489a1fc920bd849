/*
 * Forwards messages to the owner held by the superclass, cast to IVideoBrowser: what 0 refreshes
 * an item, 100 refreshes the list, and other codes or a null owner do nothing.
 */
package com.vr.vrplayer2;

import android.os.Message;

import org.videolan.libvlc.util.IVideoBrowser;

public final class BrowserHandler extends org.videolan.vlc.a.i {

	public BrowserHandler(IVideoBrowser owner) {
		super(owner);
	}

	@Override
	public final void handleMessage(Message msg) {
		IVideoBrowser browser = (IVideoBrowser) a();
		if (browser != null) {
			switch (msg.what) {
				case 0:
					browser.updateItem();
					break;
				case 100:
					browser.updateList();
					break;
				default:
					break;
			}
		}
	}
}
