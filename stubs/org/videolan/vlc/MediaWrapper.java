/*
 * Stand-in for the media library's MediaWrapper: one video file with what
 * android.media.MediaMetadataRetriever knows of it.
 */
package org.videolan.vlc;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

import org.videolan.libvlc.LibVLC;

public class MediaWrapper {

	private final String location;
	private final String title;
	private final long lastModified;
	private long length;
	private int width;
	private int height;
	private long time;

	/** Reads the file's metadata, so it is built off the UI thread. */
	public MediaWrapper(File file) {
		location = LibVLC.PathToURI(file.getPath());
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		title = dot > 0 ? name.substring(0, dot) : name;
		lastModified = file.lastModified();
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			length = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} catch (RuntimeException e) {
			// Unreadable file: length, width and height stay 0.
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
	}

	private static long number(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The location, a file:// URI. */
	public String a() {
		return location;
	}

	public String m() {
		return title;
	}

	public String getTitle() {
		return title;
	}

	/** Length in ms, 0 when unknown. */
	public long f() {
		return length;
	}

	/** Last played position in ms. */
	public long c() {
		return time;
	}

	public void a(long time) {
		this.time = time;
	}

	public int h() {
		return width;
	}

	public int i() {
		return height;
	}

	public long u() {
		return lastModified;
	}
}
