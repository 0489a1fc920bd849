/*
 * Stand-in for the media library's thumbnailer: in the background it takes a frame of each added
 * video with android.media.MediaMetadataRetriever and stores it (see a_2), sends what 0 to the
 * browser handler so the card redraws, and reports progress to the progress handler as what 2:
 * obj the video's title, arg1 the total, arg2 the count done; obj null when all are done.
 */
package org.videolan.vlc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.LinkedList;

public class Thumbnailer implements Runnable {

	/** Thumbnails are scaled to this width. */
	private static final int WIDTH = 240;

	private final Handler browserHandler;
	private final Handler progressHandler;
	private final LinkedList<MediaWrapper> queue = new LinkedList<MediaWrapper>();
	private int total;
	private int done;
	private Thread thread;

	public Thumbnailer(Handler browserHandler, Handler progressHandler) {
		this.browserHandler = browserHandler;
		this.progressHandler = progressHandler;
	}

	/** Queues the media; the thread is started when none runs and ends when the queue is empty. */
	public synchronized void onMediaAdded(MediaWrapper media) {
		queue.add(media);
		total++;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		int count;
		while (true) {
			MediaWrapper media;
			synchronized (this) {
				media = queue.poll();
				if (media == null) {
					count = total;
					total = 0;
					done = 0;
					thread = null;
					break;
				}
				progressHandler.obtainMessage(2, total, done, media.getTitle()).sendToTarget();
			}
			if (org.videolan.vlc.a.d.a(media) == null) {
				a_2.a().a(media.a(), frame(media));
				browserHandler.sendEmptyMessage(0);
			}
			synchronized (this) {
				done++;
			}
		}
		progressHandler.obtainMessage(2, count, count, null).sendToTarget();
	}

	/** A frame scaled to WIDTH, or a 1 x 1 bitmap when none can be taken. */
	private static Bitmap frame(MediaWrapper media) {
		Bitmap frame = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(Uri.parse(media.a()).getPath());
			frame = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			// No frame for this file.
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
		if (frame == null || frame.getWidth() == 0) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		int height = Math.max(1, frame.getHeight() * WIDTH / frame.getWidth());
		return Bitmap.createScaledBitmap(frame, WIDTH, height, true);
	}
}
