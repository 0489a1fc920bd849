/* Stand-in for the thumbnail store org.videolan.vlc.a_2: thumbnails by media location (file:// URI). */
package org.videolan.vlc;

import android.graphics.Bitmap;

public class a_2 {

	private static a_2 instance;

	public static synchronized a_2 a() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** The thumbnail stored for the location, or null. */
	public Bitmap b(String uri) {
		return org.videolan.vlc.a.b.a().get(uri);
	}

	void a(String uri, Bitmap bitmap) {
		org.videolan.vlc.a.b.a().put(uri, bitmap);
	}
}
