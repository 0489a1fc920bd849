/* Stand-in for LibVLC's LibVlcUtil: the platform version check the app asks. */
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {

	public static boolean isFroyoOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
