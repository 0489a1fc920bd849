/* Stand-in for the storage helper org.videolan.vlc.a.a_2: external storage root and state. */
package org.videolan.vlc.a;

import android.os.Environment;

public class a_2 {

	public static final String a = Environment.getExternalStorageDirectory().getPath();

	public static boolean a() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
