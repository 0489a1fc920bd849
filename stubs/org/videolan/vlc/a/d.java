/* Stand-in for the thumbnail lookup org.videolan.vlc.a.d: a media item's stored thumbnail. */
package org.videolan.vlc.a;

import android.graphics.Bitmap;

import org.videolan.vlc.MediaWrapper;

public class d {

	/** The thumbnail stored for the media's location, or null. */
	public static Bitmap a(MediaWrapper media) {
		return org.videolan.vlc.a_2.a().b(media.a());
	}
}
