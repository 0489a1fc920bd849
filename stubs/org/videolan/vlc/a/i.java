/* Stand-in for the weak-owner handler org.videolan.vlc.a.i: a() gives the owner, or null once it is gone. */
package org.videolan.vlc.a;

import org.videolan.libvlc.util.WeakHandler;

public abstract class i extends WeakHandler {

	public i(Object owner) {
		super(owner);
	}

	public Object a() {
		return getOwner();
	}
}
