/* Stand-in for LibVLC's util.WeakHandler: a Handler that holds its owner weakly. */
package org.videolan.libvlc.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {

	private final WeakReference<Object> owner;

	public WeakHandler(Object owner) {
		this.owner = new WeakReference<Object>(owner);
	}

	public Object getOwner() {
		return owner.get();
	}
}
