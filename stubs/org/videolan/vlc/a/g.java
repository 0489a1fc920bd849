/* Stand-in for the engine access helper org.videolan.vlc.a.g: the shared engine and the device check. */
package org.videolan.vlc.a;

import android.content.Context;
import android.os.Build;

import org.videolan.libvlc.LibVLC;

public class g {

	private static LibVLC instance;

	public static synchronized LibVLC a() {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	/** True when the device runs an ARM ABI. */
	public static boolean a(Context context) {
		String[] abis = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS
				: new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
		for (String abi : abis) {
			if (abi != null && abi.startsWith("arm")) {
				return true;
			}
		}
		return false;
	}
}
