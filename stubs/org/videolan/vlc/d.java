/* Stand-in for the media library access org.videolan.vlc.d: d() is the one MediaLibrary. */
package org.videolan.vlc;

public class d {

	public static MediaLibrary d() {
		return MediaLibrary.getInstance();
	}
}
