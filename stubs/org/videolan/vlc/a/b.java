/*
 * Stand-in for the bitmap cache org.videolan.vlc.a.b: thumbnails in memory, keyed by media
 * location, dropped on low memory; and the default thumbnail.
 */
package org.videolan.vlc.a;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;
import android.view.View;

public class b {

	private static b instance;
	private static Bitmap defaultThumbnail;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized b a() {
		if (instance == null) {
			instance = new b();
		}
		return instance;
	}

	/** Drops every cached bitmap. */
	public void b() {
		cache.evictAll();
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	/** A plain grey 16:9 card, 64 x 36 dp on the view's screen, made once. */
	public static synchronized Bitmap a(View view) {
		if (defaultThumbnail == null) {
			float density = view.getResources().getDisplayMetrics().density;
			defaultThumbnail = Bitmap.createBitmap((int) (64 * density), (int) (36 * density),
					Bitmap.Config.ARGB_8888);
			defaultThumbnail.eraseColor(Color.GRAY);
		}
		return defaultThumbnail;
	}
}
