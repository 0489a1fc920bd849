/*
 * Stand-in for the LibVLC player engine (a native player and renderer): playback is handed to
 * android.media.MediaPlayer, which draws on the attached Surface. Events go out through
 * EventHandler: 260 playing, 261 paused, 262 stopped, 265 end reached, 266 error, 268 position
 * changed.
 */
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.io.File;

public class LibVLC {

	private static final int PLAYING = 260;
	private static final int PAUSED = 261;
	private static final int STOPPED = 262;
	private static final int END_REACHED = 265;
	private static final int ERROR = 266;
	private static final int POSITION_CHANGED = 268;

	private MediaPlayer player;
	private boolean prepared;
	/** Whether the player starts once prepared; pause() before that keeps it from starting. */
	private boolean playWhenPrepared;
	/** A time set before the player was prepared, applied once it is; -1 for none. */
	private long pendingTime = -1;
	private Surface surface;
	private IVideoPlayer videoPlayer;
	private int videoWidth;
	private int videoHeight;

	/**
	 * A path becomes a file:// URI, e.g. "/sdcard/a b.mp4" gives "file:///sdcard/a%20b.mp4". Text
	 * that already has a scheme, such as an http URL, is returned as it is.
	 */
	public static String PathToURI(String path) {
		if (path.contains("://")) {
			return path;
		}
		return Uri.fromFile(new File(path)).toString();
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
		this.surface = surface;
		this.videoPlayer = player;
		if (this.player != null) {
			this.player.setSurface(surface);
		}
		reportLayout();
	}

	public void detachSurface() {
		surface = null;
		if (player != null) {
			player.setSurface(null);
		}
	}

	/** No effect: MediaPlayer chooses its own decoder. */
	public void setHardwareAcceleration(int hardwareAcceleration) {
	}

	/** No effect: MediaPlayer draws on the attached Surface, not into this bitmap. */
	public void setBitmap(Bitmap bitmap) {
	}

	public void playMRL(String mrl) {
		release();
		player = new MediaPlayer();
		playWhenPrepared = true;
		videoWidth = 0;
		videoHeight = 0;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (pendingTime >= 0) {
					mp.seekTo((int) pendingTime);
					pendingTime = -1;
				}
				if (playWhenPrepared) {
					mp.start();
					event(PLAYING);
				}
				event(POSITION_CHANGED);
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				reportLayout();
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				event(POSITION_CHANGED);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				event(END_REACHED);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				event(ERROR);
				return true;
			}
		});
		try {
			Uri uri = Uri.parse(mrl);
			player.setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : mrl);
			if (surface != null) {
				player.setSurface(surface);
			}
			player.prepareAsync();
		} catch (Exception e) {
			// An unreadable or unknown source: MediaPlayer throws instead of reporting an error.
			event(ERROR);
		}
	}

	public void play() {
		playWhenPrepared = true;
		if (player != null && prepared) {
			player.start();
			event(PLAYING);
		}
	}

	public void pause() {
		playWhenPrepared = false;
		if (player != null && prepared) {
			player.pause();
			event(PAUSED);
		}
	}

	public void stop() {
		if (player != null) {
			release();
			event(STOPPED);
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	/** In ms. Before the player is prepared, a time already set is reported. */
	public long getTime() {
		if (player != null && prepared) {
			return player.getCurrentPosition();
		}
		return pendingTime >= 0 ? pendingTime : 0;
	}

	public void setTime(long time) {
		if (player != null && prepared) {
			player.seekTo((int) time);
		} else {
			pendingTime = time;
		}
	}

	/** In ms; 0 while not known. */
	public long getLength() {
		if (player != null && prepared) {
			return player.getDuration();
		}
		return 0;
	}

	/** The fraction of the length played, 0 while the length is not known. */
	public float getPosition() {
		long length = getLength();
		return length > 0 ? (float) getTime() / length : 0;
	}

	public void setPosition(float position) {
		long length = getLength();
		if (length > 0) {
			setTime((long) (position * length));
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		pendingTime = -1;
	}

	private void reportLayout() {
		if (videoPlayer != null && videoWidth * videoHeight != 0) {
			videoPlayer.setSurfaceLayout(videoWidth, videoHeight, videoWidth, videoHeight, 1, 1);
		}
	}

	private static void event(int event) {
		EventHandler.getInstance().callback(event, new Bundle());
	}
}
