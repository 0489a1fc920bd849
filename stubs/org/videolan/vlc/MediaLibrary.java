/*
 * Stand-in for the media library: b() scans external storage in the background for video files
 * (by extension), broadcasting org.videolan.vlc.gui.ScanStart and ScanStop, and then sends what
 * 100 to the registered handlers. org.videolan.vlc.d.d() is this same library.
 */
package org.videolan.vlc;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.vr.vrplayer2.VrApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaLibrary {

	private static final String[] VIDEO_EXTENSIONS = {
			".3gp", ".asf", ".avi", ".divx", ".f4v", ".flv", ".m2ts", ".m4v", ".mkv", ".mov",
			".mp4", ".mpeg", ".mpg", ".mts", ".ogv", ".rm", ".rmvb", ".ts", ".vob", ".webm", ".wmv" };

	private static MediaLibrary instance;

	private final ArrayList<MediaWrapper> items = new ArrayList<MediaWrapper>();
	private final ArrayList<Handler> handlers = new ArrayList<Handler>();
	private boolean working;

	public static synchronized MediaLibrary getInstance() {
		if (instance == null) {
			instance = new MediaLibrary();
		}
		return instance;
	}

	/** Starts a scan unless one is running. */
	public synchronized void b() {
		if (working) {
			return;
		}
		working = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				scan();
			}
		}).start();
	}

	public synchronized boolean isWorking() {
		return working;
	}

	/** The videos found by the last finished scan. */
	public synchronized ArrayList<MediaWrapper> getVideoItems() {
		return new ArrayList<MediaWrapper>(items);
	}

	/** The item whose a() is the location, or null. */
	public synchronized MediaWrapper getMediaItem(String location) {
		for (MediaWrapper item : items) {
			if (item.a().equals(location)) {
				return item;
			}
		}
		return null;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	private void scan() {
		VrApplication.getContext().sendBroadcast(new Intent("org.videolan.vlc.gui.ScanStart"));
		ArrayList<MediaWrapper> found = new ArrayList<MediaWrapper>();
		collect(Environment.getExternalStorageDirectory(), found);
		synchronized (this) {
			items.clear();
			items.addAll(found);
			working = false;
		}
		VrApplication.getContext().sendBroadcast(new Intent("org.videolan.vlc.gui.ScanStop"));
		synchronized (this) {
			for (Handler handler : handlers) {
				handler.sendEmptyMessage(100);
			}
		}
	}

	/** Adds the videos under dir, skipping hidden files and folders. */
	private static void collect(File dir, ArrayList<MediaWrapper> found) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				collect(file, found);
			} else if (isVideo(file.getName())) {
				found.add(new MediaWrapper(file));
			}
		}
	}

	private static boolean isVideo(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		for (String extension : VIDEO_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
