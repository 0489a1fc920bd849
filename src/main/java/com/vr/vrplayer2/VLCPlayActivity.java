/*
 * Full-screen Android activity that plays one media URL through LibVLC and shows the decoded
 * frames in a CardboardView GL view through a bitmap that both share, under two overlay control
 * sets: a normal set and a glass set that mirrors every control on a left and a right half.
 * onCreate takes the URL and the mode codes from the saved state or the intent, builds both
 * overlays, gets the player from g.a(), adds a SurfaceView with surfaceCallback and starts a
 * LoadVlcPlaylistThread. Package-level static helpers take the activity as a parameter to start
 * playback, apply mode flags, refresh progress and show the hardware-acceleration dialog. Mode
 * flags (gyro, plane/sphere, fixed, 3D layout, glass) are boolean fields that are pushed to the GL
 * view as integer codes through setWidth, setHeight, setEye and setHeadTrackingDisabled. Seeks
 * record their target so the reported time does not jump back while the player catches up, and
 * D-pad and Enter keys drive whichever control the focus flags mark.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradano.gl.CardboardView;
import com.umeng.analytics.MobclickAgent;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.renderer.ActivityHelper;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.a.g;

/**
 * The activity is its own click, focus and seek-bar listener, so onClick, onFocusChange and
 * onProgressChanged each dispatch on the view id. Implementing IVideoPlayer is what lets LibVLC
 * call setSurfaceLayout and configureSurface on it.
 */
public class VLCPlayActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener,
		IVideoPlayer,

		SeekBar.OnSeekBarChangeListener {


	ActivityHelper playbackStore = null;
	/**
	 * Holds the "VideoResume" position that onPause writes and startPlayback reads back after a
	 * pause.
	 */
	private SharedPreferences preferences;
	/**
	 * Assigned once in onCreate from g.a(); when that yields null the activity calls finish.
	 */
	LibVLC vlcPlayer = null;
	private AudioManager audioManager;
	/**
	 * Final, so it is created in the constructor; onCreate registers it on the SurfaceView holder.
	 */
	private final SurfaceHolder.Callback surfaceCallback;
	/**
	 * Receives the MSG_* and SURFACE_SIZE codes below; onDestroy sets it to null.
	 */
	Handler uiHandler;
	/**
	 * Added to the EventHandler singleton in startSurfacePlayback and removed again in onStop, so
	 * player events reach it only between those two points.
	 */
	final Handler vlcEventHandler = new VLCEventHandler(this, this);
	private Context appContext;
	/**
	 * Stays empty until onCreate fills it from the saved VideoInfo or the intent; startPlayback
	 * converts it with LibVLC.PathToURI.
	 */
	String mediaUrl = "";

	/**
	 * Message code sent to uiHandler while the glass overlay is active or one of its seek bars
	 * changes.
	 */
	static final int MSG_GLASS_PROGRESS = 2;
	/**
	 * Message code sent to uiHandler while the normal overlay is active or its seek bar changes.
	 */
	static final int MSG_NORMAL_PROGRESS = 0;
	/**
	 * Message code posted by setSurfaceLayout after it stores new video and visible dimensions.
	 */
	static final int SURFACE_SIZE = 6;
	/**
	 * Frame bitmap shared by libVLC and the GL view.
	 */
	private Bitmap frameBitmap = null;
	/**
	 * Target of the last seek in milliseconds, or -1 when none is pending; seekToMillis sets it
	 * and getPlaybackTime clears it once the player time has passed it.
	 */
	private long pendingSeekTime = -1;
	/**
	 * Player time at the moment of the last seek, or -1; getPlaybackTime compares it with the
	 * target to tell a backward seek from a forward one.
	 */
	private long seekStartTime = -1;
	/**
	 * Scratch label shared by the toggle and refresh methods; each call overwrites it, so it
	 * carries nothing between calls.
	 */
	private String modeLabel = "";
	/**
	 * Scratch drawable written by every icon method before it is set on a view; it holds no state
	 * that survives a call.
	 */
	private Drawable modeDrawable = null;
	/**
	 * Integer code that a toggle passes on to videoView.setWidth or setHeight: 0 plane, 1 sphere,
	 * 2 fixed for width; 0 2D, 1 split 3D, 2 non-split 3D for height.
	 */
	private int modeValue = -1;

	/**
	 * 0 while no pinch is in progress, 2 while two fingers are zooming.
	 */
	int touchMode = 0;

	/**
	 * Distance between the two fingers when the second one went down.
	 */
	float pinchStartDistance = 1;
	/**
	 * Zoom value at the start of the current pinch, so a new pinch continues from the last zoom
	 * instead of resetting to 1.
	 */
	float pinchBaseScale = 1;
	/**
	 * Current zoom, clamped by onTouchEvent to the range 1 to 3.
	 */
	float pinchScale = 1;


	/**
	 * True from the second finger down until the last finger is lifted; while true the one-finger
	 * panning branch in onTouchEvent is skipped.
	 */
	boolean multiTouch = false;


	private RelativeLayout glideMode_RelativeLayout;
	private RelativeLayout normalMode_RelativeLayout;
	private ImageButton normalMode_back_imgBtn;
	private ImageButton normalMode_play_imgBtn;
	/**
	 * Horizontal pan offset built from drag deltas; the compound assignment truncates the sum to
	 * int, so from 0 a 7 px move adds 0.7 and leaves it at 0.
	 */
	public int panX;
	/**
	 * Vertical pan offset, updated the same way as panX and passed first to setHeadOffset.
	 */
	public int panY;

	/**
	 * Last one-finger position, refreshed after every single-touch event so each move yields only
	 * the delta since the previous event.
	 */
	private float lastTouchX;
	private float lastTouchY;
	private ImageButton glideMode_back_imgBtn;
	private ImageButton glideMode_left_play_imgBtn;
	TextView leftHasPlayed;
	TextView leftDuration;
	private ImageButton glideMode_right_play_imgBtn;
	TextView rightHasPlayed;
	TextView rightDuration;
	private SurfaceHolder surfaceHolder;
	private TextView normalMode_plane_sphere_txtView;
	private TextView normalMode_gyro_txtView;
	private TextView left_gyro_txtView;
	private TextView glideMode_3d_2d_txtView_left;
	private TextView glideMode_3d_2d_txtView_right;
	private TextView left_plane_sphere_txtView;
	private TextView right_gyro_txtView;
	private TextView right_plane_sphere_txtView;
	private TextView right_fix_txtView;
	private TextView left_fix_txtView;
	private TextView normalMode_glassMode_txtView;
	private TextView left_glassMode_txtView;
	private TextView right_glassMode_txtView;

	SeekBar normalMode_play_progress_seekBar;
	TextView normalHasPlayed;
	TextView normalDuration;


	SeekBar glideMode_left_play_progress_seekBar;

	SeekBar glideMode_right_play_progress_seekBar;
	CardboardView videoView;
	/**
	 * Set by markVideoRecordSent and reset in onDestroy.
	 */
	boolean videoRecordSent = false;
	/**
	 * Kept so onStop can dismiss it if it is still showing.
	 */
	AlertDialog hardwareAccelDialog;
	/**
	 * Visible size reported by setSurfaceLayout; applyVisibleSurfaceSize copies it onto the
	 * SurfaceView layout.
	 */
	int visibleHeight;
	int visibleWidth;
	/**
	 * Guards startSurfacePlayback so playback starts once per start/stop cycle; onStop resets it
	 * so a later start can run again.
	 */
	boolean surfaceStarted = false;
	/**
	 * Must be true before either onResume or startSurfacePlayback will start playback.
	 */
	boolean surfaceCreated;
	/**
	 * True only after the user pauses with a play button; onPause then skips its own pause call
	 * and onResume does not restart playback.
	 */
	private boolean paused = false;

	int videoWidth;
	int videoHeight;
	private RelativeLayout playLayout;
	/**
	 * Cleared by every startPlayback and set by enableSeek; user drags on the seek bars are
	 * ignored while it is false.
	 */
	boolean seekEnabled;
	/**
	 * Shape code: applyInitialModes maps 0 to plane, 1 to sphere and 2 to fixed.
	 */
	int sharpMode;
	/**
	 * Sample aspect ratio numerator and, below, denominator as last reported to setSurfaceLayout;
	 * startSurfacePlayback passes them back in.
	 */
	int sarNumerator;
	int sarDenominator;
	/**
	 * Layout code: applyInitialModes maps 0 to 2D, 1 to split-screen 3D and 2 to non-split 3D.
	 */
	int fileMode;
	/**
	 * True while a finger is dragging a seek bar; isPlayingUntracked reports false for that time.
	 */
	boolean seekTracking;

	String title;
	VideoInfo videoInfo;
	private String videoName;
	private TextView normal_videoNametxt;
	private TextView glass_videoNameTxt;
	/**
	 * Set by onPause and cleared at the end of startPlayback; while set, startPlayback seeks to
	 * the saved "VideoResume" position instead of startPosition.
	 */
	private boolean resumeNeeded=false;
	/**
	 * Head tracking on or off; every branch that changes it also calls
	 * videoView.setHeadTrackingDisabled with the opposite value.
	 */
	boolean gyro_bl=false;
	/**
	 * Selects the glass overlay and eye mode 1; false selects the normal overlay and eye mode 0.
	 */
	boolean glassMode_bl=false;
	/**
	 * 3D content flag; together with splitScreen_3d_bl it picks height code 1 (both true), 2 (3D
	 * only) or 0 (2D).
	 */
	boolean glass_3d_bl=false;
	boolean  splitScreen_3d_bl=false;
	/**
	 * Sphere projection when true, plane when false; with fix_bl it picks the width code.
	 */
	boolean planeSphere_bl=false;

	/**
	 * Fixed view; while set, the glass gyro buttons are disabled and head tracking is off.
	 */
	boolean fix_bl=false;
	/**
	 * Whether an overlay is currently shown; toggleControls flips it and startPlayback restores
	 * the matching overlay when it is set.
	 */
	private boolean showUI=false;
	ArrayList modeFlags=null;
	/**
	 * Seek target computed by the last seekByKey call.
	 */
	private long keySeekTime;
	private long elapsedTime = 0;
	boolean pausedForFocusLoss=false;
	Surface renderSurface;
	/**
	 * One flag per focusable control, written by onFocusChange; dispatchKeyEvent reads them to
	 * route Enter and D-pad keys. Left and right seek bars share one flag, as do the two side
	 * glass-mode buttons.
	 */
	private boolean isLeftPlayModeOnFoucs,isMainProgressBarOnFoucus,isSideProgressBarOnFoucus,
			isNormalGyroOnFoucs,isLeftGyroOnFoucs,isRightGyroOnFoucs,isNormalGlassModeOnFoucs,isLeft3d2dOnFoucus,
			isRight3d2dOnFoucus,isNormalPlaneSphereOnFoucs,isLeftPlaneSphereOnFoucus,isRightPlaneSphereOnFoucus,
			isLeftFixOnFoucus,isRightFixOnFoucus,
			isSideGlassModeOnFocus,isRightPlayModeOnFoucs,isNormalPlayModeOnFoucs,isBackKeyOnFoucs;



	/**
	 * Forwards the error through the EventHandler singleton with an empty bundle, so it travels
	 * the same path as other player events and reaches vlcEventHandler only while that handler is
	 * registered.
	 */
	@Override
	public void eventHardwareAccelerationError() {
		Bundle b = new Bundle();
		EventHandler em = EventHandler.getInstance();
		em.callback(EventHandler.HardwareAccelerationError, b);
	}

	/**
	 * surfaceCallback is final, so it must be assigned here; both objects capture this activity
	 * before onCreate runs.
	 */
	public VLCPlayActivity() {
		surfaceCallback = new VlcSurfaceCallback(this);
		uiHandler = new VLCPlayHandler(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which onCreate calls later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		modeFlags = new ArrayList();
		appContext = getApplicationContext();

		playbackStore = new ActivityHelper(appContext);

		preferences = getSharedPreferences("aaa", Context.MODE_PRIVATE);
		// When g.a(this) returns false, a toast is shown and the activity finishes without
		// building any views.
		if(!g.a(this)){
			Toast.makeText(this, "\u53ea\u80fd\u5728ARM\u7684\u624b\u673a\u4e0a\u8fd0\u884c,\u4e0d\u652f\u6301x86\u7684!", Toast.LENGTH_SHORT).show();
			finish();
		}else{

			try {
				// Restores what onSaveInstanceState wrote; startPosition there is the playback
				// time at the moment of saving.
				if (savedInstanceState != null) {
					sharpMode = savedInstanceState.getInt("sharpMode");
					fileMode = savedInstanceState.getInt("fileMode");
                    startPosition = savedInstanceState.getInt("startPositon");
					videoInfo = (VideoInfo) savedInstanceState.get("videoInfo");
					if (null != videoInfo) {
						mediaUrl = videoInfo.getUrl();
						title = videoInfo.getName();
					}

				} else {
					Intent intent = getIntent();
					sharpMode = intent.getExtras().getInt("sharpMode");
					fileMode = intent.getExtras().getInt("fileMode");
					startPosition = intent.getExtras().getInt("startPositon");
					int type = intent.getExtras().getInt("type");
					mediaUrl = intent.getExtras().getString(URL);
					String imageUrl = intent.getExtras().getString(IMAGE_URL);
					boolean singleUrl = intent.getExtras().getBoolean(SINGLE_URL);
					// For a single URL the title is the file name when the path exists locally,
					// e.g. "/sdcard/v/clip.mp4" gives "clip.mp4"; otherwise the whole URL is used.
					if (singleUrl) {
						if (null != mediaUrl && new File(mediaUrl).exists()) {
							title = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1);
						} else {
							title = mediaUrl;
						}
					} else {
						title = intent.getExtras().getString(VIDEO_TITLE);
					}
					videoInfo = new VideoInfo(imageUrl, mediaUrl, title, 0, 0, type);
				}
				// Drops the last extension for display: "clip.mp4" becomes "clip", "a.b.mkv"
				// becomes "a.b", a name with no dot is kept and a null title stays null.
				String text = title;
				if (text != null) {
					int index = title.lastIndexOf(".");
					if (index != -1) {
						text = text.substring(0, index);
					}
				}
				videoName = text;

				setContentView(R.layout.activity_player);

				playLayout = (RelativeLayout) findViewById(R.id.layoutGL);
				// The GL view is built with the file and shape codes and put in layoutGL;
				// media-overlay z-order places its surface above the plain SurfaceView added
				// below.
				videoView = new CardboardView(this, fileMode, sharpMode);
				playLayout.addView(videoView);
				videoView.setZOrderMediaOverlay(true);

				// Every normal-overlay control gets this activity as click and focus listener,
				// because both callbacks dispatch on the view id.
				normalMode_RelativeLayout = (RelativeLayout) findViewById(R.id.normal_mode_rl);
				normalMode_back_imgBtn = (ImageButton) findViewById(R.id.normal_back);
				normalMode_back_imgBtn.setOnClickListener(this);
				normalMode_back_imgBtn.setOnFocusChangeListener(this);
				normal_videoNametxt = (TextView) findViewById(R.id.normal_videoName);
				normalMode_play_imgBtn = (ImageButton) findViewById(R.id.playcontrol);
				normalMode_play_imgBtn.setOnClickListener(this);
				normalMode_play_imgBtn.setOnFocusChangeListener(this);
				normalDuration = (TextView) findViewById(R.id.duration);
				normalHasPlayed = (TextView) findViewById(R.id.has_played);
				normalMode_play_progress_seekBar = (SeekBar) findViewById(R.id.play_progress_seekBar);
				normalMode_play_progress_seekBar.setOnSeekBarChangeListener(this);
				normalMode_play_progress_seekBar.setOnFocusChangeListener(this);
				normalMode_gyro_txtView = (TextView) findViewById(R.id.normal_gyro);
				normalMode_gyro_txtView.setOnClickListener(this);
				normalMode_gyro_txtView.setOnFocusChangeListener(this);
				normalMode_glassMode_txtView = (TextView) findViewById(R.id.btn_glassMode);
				normalMode_glassMode_txtView.setOnClickListener(this);
				normalMode_glassMode_txtView.setOnFocusChangeListener(this);
				normalMode_plane_sphere_txtView = (TextView) findViewById(R.id.plane_sphere);
				normalMode_plane_sphere_txtView.setOnClickListener(this);
				normalMode_plane_sphere_txtView.setOnFocusChangeListener(this);

				// The glass overlay has a left and a right copy of each control; the toggle
				// methods update both halves together so they stay identical.
				glideMode_RelativeLayout = (RelativeLayout) findViewById(R.id.glass_mode_rl);
				glideMode_back_imgBtn = (ImageButton) findViewById(R.id.glass_back);
				glideMode_back_imgBtn.setOnClickListener(this);
				glideMode_back_imgBtn.setOnFocusChangeListener(this);
				glass_videoNameTxt = (TextView) findViewById(R.id.glass_videoName);
				glideMode_left_play_imgBtn = (ImageButton) findViewById(R.id.left_playcontrol);
				glideMode_left_play_imgBtn.setOnClickListener(this);
				glideMode_left_play_imgBtn.setOnFocusChangeListener(this);
				leftHasPlayed = (TextView) findViewById(R.id.left_has_played);
				glideMode_left_play_progress_seekBar = (SeekBar) findViewById(R.id.left_play_progress_seekBar);
				glideMode_left_play_progress_seekBar.setOnSeekBarChangeListener(this);
				glideMode_left_play_progress_seekBar.setOnFocusChangeListener(this);
				leftDuration = (TextView) findViewById(R.id.left_duration);
				left_gyro_txtView = (TextView) findViewById(R.id.left_gyro);
				left_gyro_txtView.setOnClickListener(this);
				left_gyro_txtView.setOnFocusChangeListener(this);

				left_glassMode_txtView = (TextView) findViewById(R.id.left_btn_glassMode);
				left_glassMode_txtView.setOnClickListener(this);
				left_glassMode_txtView.setOnFocusChangeListener(this);
				glideMode_3d_2d_txtView_left = (TextView) findViewById(R.id.left_2d3d);
				glideMode_3d_2d_txtView_left.setOnClickListener(this);
				glideMode_3d_2d_txtView_left.setOnFocusChangeListener(this);
				left_plane_sphere_txtView = (TextView) findViewById(R.id.left_planesphere);
				left_plane_sphere_txtView.setOnClickListener(this);
				left_plane_sphere_txtView.setOnFocusChangeListener(this);
				left_fix_txtView = (TextView) findViewById(R.id.left_sfix);
				left_fix_txtView.setOnClickListener(this);
				left_fix_txtView.setOnFocusChangeListener(this);

				glideMode_right_play_imgBtn = (ImageButton) findViewById(R.id.right_playcontrol);
				glideMode_right_play_imgBtn.setOnClickListener(this);
				glideMode_right_play_imgBtn.setOnFocusChangeListener(this);
				rightHasPlayed = (TextView) findViewById(R.id.right_has_played);
				glideMode_right_play_progress_seekBar = (SeekBar) findViewById(R.id.right_play_progress_seekBar);
				glideMode_right_play_progress_seekBar.setOnSeekBarChangeListener(this);
				glideMode_right_play_progress_seekBar.setOnFocusChangeListener(this);
				rightDuration = (TextView) findViewById(R.id.right_duration);
				right_gyro_txtView = (TextView) findViewById(R.id.right_gyro);
				right_gyro_txtView.setOnClickListener(this);
				right_gyro_txtView.setOnFocusChangeListener(this);

				right_glassMode_txtView = (TextView) findViewById(R.id.right_btn_glassMode);
				right_glassMode_txtView.setOnClickListener(this);
				right_glassMode_txtView.setOnFocusChangeListener(this);
				glideMode_3d_2d_txtView_right = (TextView) findViewById(R.id.right_2d3d);
				glideMode_3d_2d_txtView_right.setOnClickListener(this);
				glideMode_3d_2d_txtView_right.setOnFocusChangeListener(this);
				right_plane_sphere_txtView = (TextView) findViewById(R.id.right_planesphere);
				right_plane_sphere_txtView.setOnClickListener(this);
				right_plane_sphere_txtView.setOnFocusChangeListener(this);
				right_fix_txtView = (TextView) findViewById(R.id.right_sfix);
				right_fix_txtView.setOnClickListener(this);
				right_fix_txtView.setOnFocusChangeListener(this);
				// A separate try lets a failure while getting the player be logged without
				// skipping the startup thread below.
				try {
					vlcPlayer = g.a();
					audioManager = (AudioManager) VrApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
					if (vlcPlayer != null) {
						// The SurfaceView is transparent and only carries surfaceCallback; the
						// frames are shown by the GL view through frameBitmap.
						videoSurface = new SurfaceView(getApplicationContext());
						surfaceHolder = videoSurface.getHolder();
						surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
						surfaceHolder.addCallback(surfaceCallback);
						// Volume keys then adjust the music stream that playback uses.
						setVolumeControlStream(AudioManager.STREAM_MUSIC);
						RelativeLayout sufaceLayout = (RelativeLayout) findViewById(R.id.layout_vrplayer);
						sufaceLayout.addView(videoSurface);
					} else {
						// With no player the activity finishes, though the startup thread is still
						// started below.
						finish();
					}
				} catch (Exception e) {
					Log.e("123456","444");
					e.printStackTrace();
				}
				// Started last, after all views and the player exist, and given this activity.
				LoadVlcPlaylistThread  startupThread=new LoadVlcPlaylistThread(this);
				startupThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("exception", e.toString());
			}
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the GL view, drops queued progress messages, then clears the handler and player
		// references.
		if (videoView != null) {
			videoView.release();
		}
		uiHandler.removeMessages(MSG_NORMAL_PROGRESS);
		uiHandler.removeMessages(MSG_GLASS_PROGRESS);
		if (uiHandler != null) {
			uiHandler = null;
		}
		if (vlcPlayer != null) {
			vlcPlayer = null;
		}
		videoRecordSent = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // Saves only when videoInfo is known; the position is the int cast of getPlaybackTime, so
        // a pending seek saves its target.
        if (videoInfo != null) {
			outState.putSerializable("videoInfo", videoInfo);
			outState.putInt("sharpMode", sharpMode);
			outState.putInt("fileMode", fileMode);
			outState.putInt("startPositon", (int) getPlaybackTime());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Analytics page-end and pause calls for this screen, matched by the start and resume
		// calls in onResume.
		MobclickAgent.onPageEnd("VLCPlayPage");
		MobclickAgent.onPause(this);
		super.onPause();
        // Skips the pause when the user already paused, so the paused flag still reflects the
        // user's choice on return.
        if (vlcPlayer != null && !paused) {
			vlcPlayer.pause();
		}
		videoView.onPause();
		// Marks that the next startPlayback must seek to the position stored on the next line.
		resumeNeeded = true;
		preferences.edit().putLong("VideoResume", getPlaybackTime()).commit();

	}

	@Override
	protected void onResume() {
        // Resumes GL rendering and reapplies the overlay z-order when the activity returns.
        if(videoView != null){
			videoView.onResume();
			videoView.setZOrderMediaOverlay(true);
		}
		// Resume playback only after an onPause, only if the user had not paused it, and only while
		// the surface exists; otherwise its return starts playback at the saved position.
		if (vlcPlayer != null && resumeNeeded && !paused && surfaceCreated) {
			startPlayback();
		}
		super.onResume();
		MobclickAgent.onPageStart("VLCPlayPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismisses the hardware-acceleration dialog so it does not outlive the visible activity.
		if (hardwareAccelDialog != null && hardwareAccelDialog.isShowing()) {
			hardwareAccelDialog.dismiss();
		}

		// Tears down only playback started by startSurfacePlayback; clearing surfaceStarted lets
		// that method start again later.
		if (surfaceStarted) {
			surfaceStarted = false;

			// Unregisters from the event singleton and drops queued messages before stopping, so
			// no late event or progress update runs after the stop.
			EventHandler.getInstance().removeHandler(vlcEventHandler);
			vlcEventHandler.removeCallbacksAndMessages(null);
			uiHandler.removeCallbacksAndMessages(null);

			videoSurface.setKeepScreenOn(false);
			// Gives up audio focus while stopped.
			updateAudioFocus(false);
			vlcPlayer.stop();
		}
	}


	/**
	 * Plays mediaUrl and then seeks at once: to the saved "VideoResume" position after an onPause,
	 * otherwise to a nonzero startPosition. Right after playMRL the length may still be 0, in
	 * which case seekToMillis uses setTime instead of a fraction.
	 */
	final void startPlayback() {

		vlcPlayer.playMRL(LibVLC.PathToURI(mediaUrl));

		if (resumeNeeded) {
			seekToMillis(preferences.getLong("VideoResume",0));
		}
		if (startPosition != 0 && !resumeNeeded) {
			seekToMillis(startPosition);
		}
		// If an overlay was showing, shows the one matching glassMode_bl again and restarts its
		// progress messages.
		if (showUI) {
			if (glassMode_bl) {
				glideMode_RelativeLayout.setVisibility(View.VISIBLE);
				uiHandler.sendEmptyMessage(MSG_GLASS_PROGRESS);
				glass_videoNameTxt.setText(videoName);
			} else {
				normalMode_RelativeLayout.setVisibility(View.VISIBLE);
				uiHandler.sendEmptyMessage(MSG_NORMAL_PROGRESS);
				normal_videoNametxt.setText(videoName);
			}
		}
		// A new SendVlcInfoThread is started on every call.
		new SendVlcInfoThread(this).start();
		// Seeking by drag stays off until enableSeek; clearing resumeNeeded makes the next start
		// use startPosition instead of the saved position.
		seekEnabled = false;
		resumeNeeded = false;
	}

	/**
	 * Expects six Booleans in this order: gyro, 3D, split screen, sphere, fixed, glass mode.
	 * Height code is 1 for split 3D, 2 for non-split 3D and 0 otherwise; width is 0 plane or 1
	 * sphere, overridden to 2 when fixed. For [false, true, false, true, true, false] the view
	 * gets height 2, width 1 then 2, and eye 0. refreshControls then redraws the icons from the
	 * new flags.
	 */
	static void applyPlayerSettings(VLCPlayActivity activity, List list) {
		activity.gyro_bl = (Boolean) list.get(0);
		activity.glass_3d_bl = (Boolean) list.get(1);
		activity.splitScreen_3d_bl = (Boolean) list.get(2);
		activity.planeSphere_bl = (Boolean) list.get(3);
		activity.fix_bl = (Boolean) list.get(4);
		activity.glassMode_bl = (Boolean) list.get(5);
		if (activity.glass_3d_bl && activity.splitScreen_3d_bl) {
			activity.videoView.setHeight(1);
		} else if (activity.glass_3d_bl && !activity.splitScreen_3d_bl) {
			activity.videoView.setHeight(2);
		} else {
			activity.videoView.setHeight(0);
		}
		if (!activity.planeSphere_bl) {
			activity.videoView.setWidth(0);
		} else {
			activity.videoView.setWidth(1);
		}
		if (activity.fix_bl) {
			activity.videoView.setWidth(2);
		}
		if (activity.glassMode_bl) {
			activity.videoView.setEye(1);
		} else {
			activity.videoView.setEye(0);
		}
		activity.refreshControls();
	}

	/**
	 * Static access to the private updateAudioFocus, returning its AudioManager result code.
	 */
	static int changeAudioFocus(VLCPlayActivity activity, boolean gain) {
		return activity.updateAudioFocus(gain);
	}

	/**
	 * Copies the last visible size from setSurfaceLayout onto the SurfaceView's layout params; the
	 * view must already be in a layout so getLayoutParams is not null.
	 */
	static void applyVisibleSurfaceSize(VLCPlayActivity activity) {
		ViewGroup.LayoutParams layoutParams = activity.videoSurface.getLayoutParams();
		layoutParams.width = activity.visibleWidth;
		layoutParams.height = activity.visibleHeight;
		activity.videoSurface.setLayoutParams(layoutParams);
	}

	/**
	 * Runs only once per start/stop cycle and only after the surface exists. It replays the last
	 * stored layout, registers the event handler before startPlayback so events from playMRL reach
	 * it, and keeps the screen on while playing.
	 */
	static void startSurfacePlayback(VLCPlayActivity activity) {
		if (!activity.surfaceStarted && activity.surfaceCreated) {
			activity.surfaceStarted = true;
			activity.setSurfaceLayout(activity.videoWidth, activity.videoHeight, activity.visibleWidth,
					activity.visibleHeight, activity.sarNumerator, activity.sarDenominator);
			EventHandler.getInstance().addHandler(activity.vlcEventHandler);
			activity.startPlayback();
			activity.videoSurface.setKeepScreenOn(true);
		}
	}

	/**
	 * Reads time and length from the player and writes them to the seek bars and labels of the
	 * active overlay only; negative values leave the text labels unchanged. Returns the time, or 0
	 * when there is no player.
	 */
	static int updateProgress(VLCPlayActivity activity) {
		int time;
		if (activity.vlcPlayer == null) {
			time = 0;
		} else {
			time = (int) activity.getPlaybackTime();
			int length = (int) activity.vlcPlayer.getLength();
			if (activity.glassMode_bl) {
				activity.glideMode_left_play_progress_seekBar.setMax(length);
				activity.glideMode_left_play_progress_seekBar.setProgress(time);
				if (time >= 0) {
					activity.leftHasPlayed.setText(DialogUtils.formatTime(time));
				}
				if (length >= 0) {
					activity.leftDuration.setText(DialogUtils.formatTime(length));
				}
				activity.glideMode_right_play_progress_seekBar.setMax(length);
				activity.glideMode_right_play_progress_seekBar.setProgress(time);
				if (time >= 0) {
					activity.rightHasPlayed.setText(DialogUtils.formatTime(time));
				}
				if (length >= 0) {
					activity.rightDuration.setText(DialogUtils.formatTime(length));
				}
			} else {
				activity.normalMode_play_progress_seekBar.setMax(length);
				activity.normalMode_play_progress_seekBar.setProgress(time);
				if (time >= 0) {
					activity.normalHasPlayed.setText(DialogUtils.formatTime(time));
				}
				if (length >= 0) {
					activity.normalDuration.setText(DialogUtils.formatTime(length));
				}
			}
		}
		return time;
	}

	/**
	 * True while the player is playing and no seek bar is being dragged.
	 */
	static boolean isPlayingUntracked(VLCPlayActivity activity) {
		return !activity.seekTracking && activity.vlcPlayer.isPlaying();
	}

	/**
	 * Turns the launch codes into flags: fileMode 0/1/2 gives 2D, split 3D, non-split 3D;
	 * sharpMode 0/1/2 gives plane, sphere, fixed. Codes outside 0 to 2 leave the flags as they
	 * are, and sharpMode 2 sets fix_bl without touching planeSphere_bl.
	 */
	static void applyInitialModes(VLCPlayActivity activity) {
		if (activity.fileMode == 0) {
			activity.glass_3d_bl = false;
		} else if (activity.fileMode == 1) {
			activity.glass_3d_bl = true;
			activity.splitScreen_3d_bl = true;
		} else if (activity.fileMode == 2) {
			activity.glass_3d_bl = true;
			activity.splitScreen_3d_bl = false;
		}
		if (activity.sharpMode == 0) {
			activity.planeSphere_bl = false;
		} else if (activity.sharpMode == 1) {
			activity.planeSphere_bl = true;
		} else if (activity.sharpMode == 2) {
			activity.fix_bl = true;
		}
		activity.refreshControls();
	}

	/**
	 * Uses mode 1, while the back buttons and back key use mode 0.
	 */
	static void exitPlayer(VLCPlayActivity activity) {
		activity.saveHistoryAndFinish(1);
	}

	static void enableSeek(VLCPlayActivity activity) {
		activity.seekEnabled = true;
	}

	/**
	 * Stops the player before asking, then builds the dialog with one listener per button and one
	 * for cancel. It is shown only when the activity is not finishing, since a dialog cannot be
	 * attached to a finishing window.
	 */
	static void showHardwareAccelerationError(VLCPlayActivity activity) {
		activity.vlcPlayer.stop();
		activity.hardwareAccelDialog = new AlertDialog.Builder(activity)
				.setPositiveButton("OK", new HardwareAccelDialogListener(activity))
				.setNegativeButton("CANCEL", new NoopDialogClickListener(activity))
				.setOnCancelListener(new NoopDialogCancelListener(activity))
				.setTitle("\u786c\u4ef6\u52a0\u901f\u9519\u8bef")
				.setMessage("\u786c\u4ef6\u52a0\u901f\u53d1\u751f\u9519\u8bef\u3002\u662f\u5426\u5e0c\u671b\u7981\u7528\u5b83\u5e76\u5c1d\u8bd5\u518d\u6b21\u64ad\u653e?")
				.create();
		if (!activity.isFinishing()) {
			activity.hardwareAccelDialog.show();
		}
	}

	static void markVideoRecordSent(VLCPlayActivity activity) {
		activity.videoRecordSent = true;
	}

	/**
	 * Picks one of four icons from focus and pause state: a paused player shows the play icon, a
	 * playing one the pause icon, each in a selected variant while focused.
	 */
	private void updatePlayIcon(boolean hasFocus,ImageButton playButton) {
		Drawable drawable = null;
		if (hasFocus) {
			if (paused) {
				drawable = getResources().getDrawable(R.drawable.play_selected);
			} else {
				drawable = getResources().getDrawable(R.drawable.pause_selected);
			}
		} else {
			if (paused) {
				drawable = getResources().getDrawable(R.drawable.play);
			} else {
				drawable = getResources().getDrawable(R.drawable.pause);
			}
		}
		playButton.setBackgroundDrawable(drawable);
	}

	/**
	 * Same focus/state choice for the gyro icon, written through the shared modeDrawable.
	 */
	private void updateGyroIcon(boolean hasFocus,TextView gyro_txtView) {
		if (hasFocus) {
			if (gyro_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.gyro_selected);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.gyroclosed_selected);
			}
		} else {
			if (gyro_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.gyro);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.gyro_close);
			}
		}
		gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
	}

	/**
	 * Same focus/state choice for the fixed/unfixed icon.
	 */
	private void updateFixIcon(boolean hasFocus,TextView textView) {
		if (hasFocus) {
			if (fix_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.fixed_selected);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.unfix_selected);
			}
		} else {
			if (fix_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.fixed);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.unfix);
			}
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
	}


	/**
	 * Picks the split 3D, non-split 3D or 2D icon, each with a selected variant for focus, using
	 * the same flag test as the height code.
	 */
	private void update3dIcon(boolean hasFocus,TextView textView) {
		if (hasFocus) {
			if (glass_3d_bl && splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dlr_selected);
			} else if (glass_3d_bl && !splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dup_selected);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable._2d_selected);
			}
		} else {
			if (glass_3d_bl && splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dlr);
			} else if (glass_3d_bl && !splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dup);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable._2d);
			}
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
	}


	/**
	 * Same focus/state choice for the sphere/plane icon.
	 */
	private void updateSphereIcon(boolean hasFocus,TextView textView) {
		if (hasFocus) {
			if (planeSphere_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.sphere_selected);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.plane_selected);
			}
		} else {
			if (planeSphere_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.sphere);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.plane);
			}
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
	}

	/**
	 * Start offset in milliseconds from the intent or saved state; 0 means play from the
	 * beginning.
	 */
	private int startPosition;


	/**
	 * requestFocusFromTouch moves focus even in touch mode, which fires onFocusChange and redraws
	 * the control with its selected icon.
	 */
	private static void focusView(View view) {
		view.setFocusable(true);
		view.requestFocusFromTouch();
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so the event must carry two pointers; (100,100)
	 * and (400,500) give 500.
	 */
	private static float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}


	/**
	 * Called when an item being clicked.
	 */
	@Override
	public void onClick(View v) {
		// Back buttons save and leave; every other control changes one mode or the play state and
		// then takes focus so the key handling and selected icon follow it.
		switch (v.getId()) {
			case R.id.normal_back:
			case R.id.glass_back:
				saveHistoryAndFinish(0);
				break;
			case R.id.right_playcontrol:
				togglePlayPause();
				focusView(glideMode_right_play_imgBtn);
				break;
			case R.id.left_playcontrol:
				togglePlayPause();
				focusView(glideMode_left_play_imgBtn);
				break;
			case R.id.playcontrol:
				// Pauses when playing; resumes only when the user had paused, otherwise (for
				// example while buffering) nothing changes but focus.
				if (vlcPlayer != null && vlcPlayer.isPlaying()) {
					vlcPlayer.pause();
					paused = true;
					normalMode_play_imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
				} else if (paused) {
					vlcPlayer.play();
					normalMode_play_imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
					paused = false;
					uiHandler.sendEmptyMessage(MSG_NORMAL_PROGRESS);
				}
				focusView(normalMode_play_imgBtn);
				break;
			case R.id.right_gyro:
				toggleGyro();
				focusView(right_gyro_txtView);
				break;
			case R.id.left_gyro:
				toggleGyro();
				focusView(left_gyro_txtView);
				break;
			case R.id.normal_gyro:
				// Normal-overlay gyro toggle: flips head tracking and redraws only the normal gyro
				// icon.
				if (!gyro_bl) {
					gyro_bl = true;
					modeDrawable = getResources().getDrawable(R.drawable.gyro);
					videoView.setHeadTrackingDisabled(false);
				} else {
					gyro_bl = false;
					modeDrawable = getResources().getDrawable(R.drawable.gyro_close);
					videoView.setHeadTrackingDisabled(true);
				}
				normalMode_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
				focusView(normalMode_gyro_txtView);
				break;
			case R.id.left_sfix:
				toggleFixed();
				focusView(left_fix_txtView);
				break;
			case R.id.right_sfix:
				toggleFixed();
				focusView(right_fix_txtView);
				break;
			case R.id.plane_sphere:
				// Plane forces gyro off and disables the gyro button, sphere turns gyro on and
				// enables it; either way fix_bl is cleared and width code 0 or 1 is sent.
				if (planeSphere_bl) {
					planeSphere_bl = false;
					modeDrawable = getResources().getDrawable(R.drawable.plane);
					modeLabel = "\u5e73\u9762";
					modeValue = 0;
					gyro_bl = false;
					Drawable sGyro = getResources().getDrawable(R.drawable.gyro_close);
					normalMode_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro, null, null);
					normalMode_gyro_txtView.setFocusable(false);
					normalMode_gyro_txtView.setEnabled(false);
					videoView.setHeadTrackingDisabled(true);
				} else {
					planeSphere_bl = true;
					modeDrawable = getResources().getDrawable(R.drawable.sphere);
					modeLabel = "\u7403\u9762";
					modeValue = 1;
					gyro_bl = true;
					Drawable sGyro1 = getResources().getDrawable(R.drawable.gyro);
					normalMode_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro1, null, null);
					normalMode_gyro_txtView.setFocusable(true);
					normalMode_gyro_txtView.setEnabled(true);
					videoView.setHeadTrackingDisabled(false);
				}
				if (fix_bl) {
					fix_bl = false;
				}
				normalMode_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
				normalMode_plane_sphere_txtView.setText(modeLabel);
				videoView.setWidth(modeValue);
				focusView(normalMode_plane_sphere_txtView);
				break;
			case R.id.left_planesphere:
				togglePlaneSphere();
				focusView(left_plane_sphere_txtView);
				break;
			case R.id.right_planesphere:
				togglePlaneSphere();
				focusView(right_plane_sphere_txtView);
				break;
			case R.id.right_2d3d:
				toggle3dMode();
				focusView(glideMode_3d_2d_txtView_right);
				break;
			case R.id.left_2d3d:
				toggle3dMode();
				focusView(glideMode_3d_2d_txtView_left);
				break;
			// Swaps to the glass overlay, resyncs its controls, moves progress messages from the
			// normal code to the glass code and switches the view to eye mode 1.
			case R.id.btn_glassMode:
				normalMode_RelativeLayout.setVisibility(View.GONE);
				glideMode_RelativeLayout.setVisibility(View.VISIBLE);
				glassMode_bl=true;
				glass_videoNameTxt.setText(videoName);
				refreshControls();
				uiHandler.removeMessages(MSG_NORMAL_PROGRESS);
				uiHandler.sendEmptyMessage(MSG_GLASS_PROGRESS);
				videoView.setEye(1);
				break;
			// Either side's glass-mode button leads back to the normal overlay, with the reverse
			// message swap and eye mode 0.
			case R.id.left_btn_glassMode:
			case R.id.right_btn_glassMode:
				glideMode_RelativeLayout.setVisibility(View.GONE);
				normalMode_RelativeLayout.setVisibility(View.VISIBLE);
				glassMode_bl=false;
				normal_videoNametxt.setText(videoName);
				refreshControls();
				uiHandler.removeMessages(MSG_GLASS_PROGRESS);
				uiHandler.sendEmptyMessage(MSG_NORMAL_PROGRESS);
				videoView.setEye(0);

				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Redraws the icon of the control that gained or lost focus and records the focus for
		// dispatchKeyEvent; controls without mode icons only set their flag.
		switch (v.getId()) {
			case R.id.normal_back:
			case R.id.glass_back:
				isBackKeyOnFoucs = hasFocus;
				break;
			case R.id.normal_gyro:
				updateGyroIcon(hasFocus, normalMode_gyro_txtView);
				isNormalGyroOnFoucs = hasFocus;
				break;
			case R.id.btn_glassMode:
				isNormalGlassModeOnFoucs = hasFocus;
				break;
			case R.id.plane_sphere:
				updateSphereIcon(hasFocus, normalMode_plane_sphere_txtView);
				isNormalPlaneSphereOnFoucs = hasFocus;
				break;
			case R.id.playcontrol:
				updatePlayIcon(hasFocus, normalMode_play_imgBtn);
				isNormalPlayModeOnFoucs = hasFocus;
				break;
			case R.id.play_progress_seekBar:
				isMainProgressBarOnFoucus = hasFocus;
				break;
			case R.id.left_gyro:
				updateGyroIcon(hasFocus, left_gyro_txtView);
				isLeftGyroOnFoucs = hasFocus;
				break;
			case R.id.left_btn_glassMode:
			case R.id.right_btn_glassMode:
				isSideGlassModeOnFocus = hasFocus;
				break;
			case R.id.left_2d3d:
				update3dIcon(hasFocus, glideMode_3d_2d_txtView_left);
				isLeft3d2dOnFoucus = hasFocus;
				break;
			case R.id.left_planesphere:
				updateSphereIcon(hasFocus, left_plane_sphere_txtView);
				isLeftPlaneSphereOnFoucus = hasFocus;
				break;
			case R.id.left_sfix:
				updateFixIcon(hasFocus, left_fix_txtView);
				isLeftFixOnFoucus = hasFocus;
				break;
			case R.id.left_playcontrol:
				updatePlayIcon(hasFocus, glideMode_left_play_imgBtn);
				isLeftPlayModeOnFoucs = hasFocus;
				break;
			case R.id.left_play_progress_seekBar:
			case R.id.right_play_progress_seekBar:
				isSideProgressBarOnFoucus = hasFocus;
				break;
			case R.id.right_gyro:
				updateGyroIcon(hasFocus, right_gyro_txtView);
				isRightGyroOnFoucs = hasFocus;
				break;
			case R.id.right_2d3d:
				update3dIcon(hasFocus, glideMode_3d_2d_txtView_right);
				isRight3d2dOnFoucus = hasFocus;
				break;
			case R.id.right_planesphere:
				updateSphereIcon(hasFocus, right_plane_sphere_txtView);
				isRightPlaneSphereOnFoucus = hasFocus;
				break;
			case R.id.right_sfix:
				updateFixIcon(hasFocus, right_fix_txtView);
				isRightFixOnFoucus = hasFocus;
				break;
			case R.id.right_playcontrol:
				updatePlayIcon(hasFocus, glideMode_right_play_imgBtn);
				isRightPlayModeOnFoucs = hasFocus;
				break;
			default:
				break;
		}
	}

	/**
	 * Fixed on turns gyro off and disables both glass gyro buttons with width code 2; fixed off
	 * turns gyro back on, clears sphere and sends code 0. Both fix buttons get the same icon and
	 * label.
	 */
	private void toggleFixed() {
		if (fix_bl) {
			fix_bl = false;
			modeDrawable = getResources().getDrawable(R.drawable.unfix);
			modeLabel = "\u672a\u56fa\u5b9a";
			modeValue = 0;
			planeSphere_bl = false;
			gyro_bl = true;
			Drawable sGyro = getResources().getDrawable(R.drawable.gyro);
			left_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro, null, null);
			left_gyro_txtView.setFocusable(true);
			left_gyro_txtView.setEnabled(true);
			right_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro, null, null);
			right_gyro_txtView.setFocusable(true);
			right_gyro_txtView.setEnabled(true);
			videoView.setHeadTrackingDisabled(false);
		} else {
			fix_bl = true;
			modeDrawable = getResources().getDrawable(R.drawable.fixed);
			modeLabel = "\u56fa\u5b9a";
			modeValue = 2;
			gyro_bl = false;
			Drawable sGyro1 = getResources().getDrawable(R.drawable.gyro_close);
			left_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro1, null, null);
			left_gyro_txtView.setFocusable(false);
			left_gyro_txtView.setEnabled(false);
			right_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro1, null, null);
			right_gyro_txtView.setFocusable(false);
			right_gyro_txtView.setEnabled(false);
			videoView.setHeadTrackingDisabled(true);
		}
		left_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		left_fix_txtView.setText(modeLabel);
		right_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		right_fix_txtView.setText(modeLabel);
		videoView.setWidth(modeValue);
	}

	/**
	 * Plane shows the fix buttons; sphere hides them and, if fixed was on, turns gyro back on
	 * since fixed had disabled it. Any fixed state is then cleared and both sides get the new icon
	 * and width code 0 or 1.
	 */
	private void togglePlaneSphere() {
		if (planeSphere_bl) {
			planeSphere_bl = false;
			modeDrawable = getResources().getDrawable(R.drawable.plane);
			modeLabel = "\u5e73\u9762";
			modeValue = 0;
			left_fix_txtView.setVisibility(View.VISIBLE);
			right_fix_txtView.setVisibility(View.VISIBLE);
		} else {
			planeSphere_bl = true;
			modeDrawable = getResources().getDrawable(R.drawable.sphere);
			modeLabel = "\u7403\u9762";
			modeValue = 1;
			if (fix_bl) {
				gyro_bl = true;
				Drawable sGyro = getResources().getDrawable(R.drawable.gyro);
				left_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro, null, null);
				left_gyro_txtView.setFocusable(true);
				left_gyro_txtView.setEnabled(true);
				right_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, sGyro, null, null);
				right_gyro_txtView.setFocusable(true);
				right_gyro_txtView.setEnabled(true);
				videoView.setHeadTrackingDisabled(false);
			}
			left_fix_txtView.setVisibility(View.GONE);
			right_fix_txtView.setVisibility(View.GONE);
		}
		if (fix_bl) {
			fix_bl = false;
			Drawable dra = getResources().getDrawable(R.drawable.unfix);
			left_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
			left_fix_txtView.setText("\u672a\u56fa\u5b9a");
			right_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, dra, null, null);
			right_fix_txtView.setText("\u672a\u56fa\u5b9a");
		}
		left_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		left_plane_sphere_txtView.setText(modeLabel);
		right_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		right_plane_sphere_txtView.setText(modeLabel);
		videoView.setWidth(modeValue);
	}

	/**
	 * Cycles split 3D, non-split 3D, 2D and back to split 3D, sending height codes 1, 2 and 0 that
	 * match applyPlayerSettings; the 2D step leaves splitScreen_3d_bl false, so the next call
	 * takes the last branch.
	 */
	private void toggle3dMode() {
		if (glass_3d_bl && splitScreen_3d_bl) {
			glass_3d_bl = true;
			splitScreen_3d_bl = false;
			modeDrawable = getResources().getDrawable(R.drawable._3dup);
			modeLabel = "3D\u4e0a\u4e0b";
			modeValue = 2;
		} else if (glass_3d_bl && !splitScreen_3d_bl) {
			glass_3d_bl = false;
			modeDrawable = getResources().getDrawable(R.drawable._2d);
			modeLabel = "2D";
			modeValue = 0;
		} else {
			glass_3d_bl = true;
			splitScreen_3d_bl = true;
			modeDrawable = getResources().getDrawable(R.drawable._3dlr);
			modeLabel = "3D\u5de6\u53f3";
			modeValue = 1;
		}
		glideMode_3d_2d_txtView_left.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		glideMode_3d_2d_txtView_left.setText(modeLabel);
		glideMode_3d_2d_txtView_right.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		glideMode_3d_2d_txtView_right.setText(modeLabel);
		videoView.setHeight(modeValue);
	}

	/**
	 * Glass-overlay gyro toggle: flips head tracking and redraws both side gyro icons together.
	 */
	private void toggleGyro() {
		if (!gyro_bl) {
			gyro_bl = true;
			modeDrawable = getResources().getDrawable(R.drawable.gyro);
			videoView.setHeadTrackingDisabled(false);
		} else {
			gyro_bl = false;
			modeDrawable = getResources().getDrawable(R.drawable.gyro_close);
			videoView.setHeadTrackingDisabled(true);
		}
		left_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		right_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
	}

	/**
	 * Each call starts a new SaveVlcHistoryThread with the given mode.
	 */
	private void saveHistoryAndFinish(int mode){
		new SaveVlcHistoryThread(this, mode).start();
	}
	/**
	 * Glass-overlay version of the play toggle; it updates both side buttons and, on resume,
	 * restarts the glass progress messages.
	 */
	private void togglePlayPause() {
		Drawable drawable = null;
        if (vlcPlayer != null && vlcPlayer.isPlaying()) {
			vlcPlayer.pause();
			paused = true;
			drawable = getResources().getDrawable(R.drawable.play);
		} else if (paused) {
			vlcPlayer.play();
			drawable = getResources().getDrawable(R.drawable.pause);
			paused = false;
			uiHandler.sendEmptyMessage(MSG_GLASS_PROGRESS);
		}
		// Neither playing nor paused by the user (buffering, stopped): the icons stay as they are.
		if (drawable == null) return;
		glideMode_left_play_imgBtn.setBackgroundDrawable(drawable);
		glideMode_right_play_imgBtn.setBackgroundDrawable(drawable);
	}

	/**
	 * Records target and current time for getPlaybackTime, then seeks by fraction when the length
	 * is known: 30000 ms in a 120000 ms video gives position 0.25. With length 0 it falls back to
	 * an absolute setTime.
	 */
	private void seekToMillis(long time){
		float length = vlcPlayer.getLength();
		pendingSeekTime = time;
		seekStartTime = vlcPlayer.getTime();
		if (length == 0) {
			vlcPlayer.setTime(time);
		} else {
			float pos = time / length;
			vlcPlayer.setPosition(pos);
		}
	}

	/**
	 * While a seek is pending it reports the target so the seek bar does not snap back to the old
	 * time. Forward seek from 10000 to 50000: a reading of 10200 returns 50000, a reading of 50100
	 * clears the pending state and returns 50100. A backward seek is cleared once the reading is
	 * between target and start or past the start.
	 */
	final long getPlaybackTime() {
		long time = vlcPlayer.getTime();
		if (pendingSeekTime != -1 && seekStartTime != -1) {
			if (seekStartTime > pendingSeekTime) {
				if ((time <= seekStartTime && time > pendingSeekTime) || time > seekStartTime) {
					pendingSeekTime = -1;
					seekStartTime = -1;
				}
			} else {
				if (time > pendingSeekTime) {
					pendingSeekTime = -1;
					seekStartTime = -1;
				}
			}
		}
		if (pendingSeekTime != -1) {
			return pendingSeekTime;
		}
		return time;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Ignores programmatic setProgress calls such as those from updateProgress and seekByKey,
		// and drags made before enableSeek.
		if (!fromUser || !seekEnabled) {
			return;
		}
		seekToMillis(progress);
		// Updates the time label at once and posts a refresh for the overlay the bar belongs to;
		// either glass bar updates both side labels.
		switch (seekBar.getId()) {
			case R.id.play_progress_seekBar:
				uiHandler.sendEmptyMessage(MSG_NORMAL_PROGRESS);
				normalHasPlayed.setText(DialogUtils.formatTime(progress));
				break;
			case R.id.left_play_progress_seekBar:
			case R.id.right_play_progress_seekBar:
				uiHandler.sendEmptyMessage(MSG_GLASS_PROGRESS);
				leftHasPlayed.setText(DialogUtils.formatTime(progress));
				rightHasPlayed.setText(DialogUtils.formatTime(progress));
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seekTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekTracking = false;
	}


	/**
	 * Redraws the active overlay's controls from the mode flags and reapplies head tracking; it
	 * does not resend width or height codes. In glass mode the gyro buttons are enabled first and
	 * disabled again only for plane plus fixed; in normal mode plane forces gyro_bl false.
	 */
	final void refreshControls() {
        if (glassMode_bl) {
			left_gyro_txtView.setFocusable(true);
			right_gyro_txtView.setFocusable(true);
			left_gyro_txtView.setEnabled(true);
			right_gyro_txtView.setEnabled(true);

			//sphere
            if (planeSphere_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.sphere);
				modeLabel = "\u7403\u9762";
				left_fix_txtView.setVisibility(View.GONE);
				right_fix_txtView.setVisibility(View.GONE);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.plane);
				modeLabel = "\u5e73\u9762";
				left_fix_txtView.setVisibility(View.VISIBLE);
				right_fix_txtView.setVisibility(View.VISIBLE);
				Drawable fixDrawable;
				String fixLabel;
                if (fix_bl) {
					fixDrawable = getResources().getDrawable(R.drawable.fixed);
					fixLabel = "\u56fa\u5b9a";
					left_gyro_txtView.setFocusable(false);
					right_gyro_txtView.setFocusable(false);
					left_gyro_txtView.setEnabled(false);
					right_gyro_txtView.setEnabled(false);
				} else {
					fixDrawable = getResources().getDrawable(R.drawable.unfix);
					fixLabel = "\u672a\u56fa\u5b9a";
				}
				left_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, fixDrawable, null, null);
				right_fix_txtView.setCompoundDrawablesWithIntrinsicBounds(null, fixDrawable, null, null);
				left_fix_txtView.setText(fixLabel);
				right_fix_txtView.setText(fixLabel);
			}
			left_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			right_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			left_plane_sphere_txtView.setText(modeLabel);
			right_plane_sphere_txtView.setText(modeLabel);


			Drawable playDrawable;
            if (paused) {
				playDrawable = getResources().getDrawable(R.drawable.play);
			} else {
				playDrawable = getResources().getDrawable(R.drawable.pause);
			}
			glideMode_left_play_imgBtn.setBackgroundDrawable(playDrawable);
			glideMode_right_play_imgBtn.setBackgroundDrawable(playDrawable);

			if (glass_3d_bl && splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dlr);
				modeLabel = "3D\u5de6\u53f3";
			} else if (glass_3d_bl && !splitScreen_3d_bl) {
				modeDrawable = getResources().getDrawable(R.drawable._3dup);
				modeLabel = "3D\u4e0a\u4e0b";
			} else {
				modeDrawable = getResources().getDrawable(R.drawable._2d);
				modeLabel = "2D";
			}
			glideMode_3d_2d_txtView_left.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			glideMode_3d_2d_txtView_left.setText(modeLabel);

			glideMode_3d_2d_txtView_right.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			glideMode_3d_2d_txtView_right.setText(modeLabel);


            if (gyro_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.gyro);
				videoView.setHeadTrackingDisabled(false);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.gyro_close);
				videoView.setHeadTrackingDisabled(true);
			}
			left_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			right_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
		} else {

            if (planeSphere_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.sphere);
				modeLabel = "\u7403\u9762";
				normalMode_gyro_txtView.setFocusable(true);
				normalMode_gyro_txtView.setEnabled(true);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.plane);
				modeLabel = "\u5e73\u9762";
				gyro_bl=false;
				normalMode_gyro_txtView.setFocusable(false);
				normalMode_gyro_txtView.setEnabled(false);
			}
			normalMode_plane_sphere_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);
			normalMode_plane_sphere_txtView.setText(modeLabel);




            if (gyro_bl) {
				modeDrawable = getResources().getDrawable(R.drawable.gyro);
				videoView.setHeadTrackingDisabled(false);
			} else {
				modeDrawable = getResources().getDrawable(R.drawable.gyro_close);
				videoView.setHeadTrackingDisabled(true);
			}
			normalMode_gyro_txtView.setCompoundDrawablesWithIntrinsicBounds(null, modeDrawable, null, null);

            if (paused) {
				normalMode_play_imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			} else {
				normalMode_play_imgBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
			}
		}
	}

	/**
	 * Keys not matched here return false without calling the superclass; a matched key returns
	 * true.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isShow = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
				// Acts on key up so one press saves and leaves once.
				saveHistoryAndFinish(0);
				isShow = true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
				// Menu key shows or hides the overlay, as a tap does.
				toggleControls();
				isShow = true;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BREAK){
            if(event.getAction()==KeyEvent.ACTION_UP){
				// consumed without any action
				isShow = true;
			}
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Seeks on key down so a held key, which repeats down events, keeps stepping while a
            // seek bar has focus.
            if ((isMainProgressBarOnFoucus || isSideProgressBarOnFoucus) && event.getAction() == KeyEvent.ACTION_DOWN) {
				seekByKey('+');
				isShow = true;
			}
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
            if ((isMainProgressBarOnFoucus || isSideProgressBarOnFoucus) && event.getAction() == KeyEvent.ACTION_DOWN) {
				seekByKey('-');
				isShow = true;
			}
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
            // Enter goes to the first focused control in this fixed order; the side glass-mode
            // flag always clicks the left button, which onClick handles the same as the right.
            if(isBackKeyOnFoucs){
				normalMode_back_imgBtn.performClick();
				isShow = true;
			}else if(isNormalPlayModeOnFoucs){
				normalMode_play_imgBtn.performClick();
				isShow = true;
			}else if(isLeftPlayModeOnFoucs){
				glideMode_left_play_imgBtn.performClick();
				isShow = true;
			}else if(isRightPlayModeOnFoucs){
				glideMode_right_play_imgBtn.performClick();
				isShow = true;
			}else if(isNormalGyroOnFoucs){
				normalMode_gyro_txtView.performClick();
				isShow = true;
			}else if(isLeftGyroOnFoucs){
				left_gyro_txtView.performClick();
				isShow = true;
			}else if(isRightGyroOnFoucs){
				right_gyro_txtView.performClick();
				isShow = true;
			}else if(isNormalGlassModeOnFoucs){
				normalMode_glassMode_txtView.performClick();
				isShow = true;
			}else if(isSideGlassModeOnFocus){
				left_glassMode_txtView.performClick();
				isShow = true;
			}else if(isLeft3d2dOnFoucus){
				glideMode_3d_2d_txtView_left.performClick();
				isShow = true;
			}else if(isRight3d2dOnFoucus){
				glideMode_3d_2d_txtView_right.performClick();
				isShow = true;
			}else if(isNormalPlaneSphereOnFoucs){
				normalMode_plane_sphere_txtView.performClick();
				isShow = true;
			}else if(isLeftPlaneSphereOnFoucus){
				left_plane_sphere_txtView.performClick();
				isShow = true;
			}else if(isRightPlaneSphereOnFoucus){
				right_plane_sphere_txtView.performClick();
				isShow = true;
			}else if(isLeftFixOnFoucus){
				left_fix_txtView.performClick();
				isShow = true;
			}else if(isRightFixOnFoucus){
				right_fix_txtView.performClick();
				isShow = true;
			}
		}

		return isShow;
	}
	/**
	 * Steps 5000 ms from the player's current time, e.g. 62000 becomes 67000, and moves the active
	 * overlay's bars and labels directly. Those setProgress calls reach onProgressChanged with
	 * fromUser false, so no second seek follows.
	 */
	private void seekByKey(char key) {
		switch (key) {
			case '+':
				keySeekTime = vlcPlayer.getTime() + 5000;
				break;
			case '-':
				keySeekTime = vlcPlayer.getTime() - 5000;
				break;
		}
        if (vlcPlayer != null) {
			seekToMillis(keySeekTime);
			String time = DialogUtils.formatTime(keySeekTime);
			if (glassMode_bl) {
				glideMode_left_play_progress_seekBar.setProgress((int) keySeekTime);
				glideMode_right_play_progress_seekBar.setProgress((int) keySeekTime);
				leftHasPlayed.setText(time);
				rightHasPlayed.setText(time);
			} else {
				normalMode_play_progress_seekBar.setProgress((int) keySeekTime);
				normalHasPlayed.setText(time);
			}
		}
	}

	/**
	 * Down position of the current one-finger touch, used to tell a tap from a drag.
	 */
	float touching_down_x = 0;
	float touching_down_y = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One-finger handling: lifting within 15 px of the down point on both axes counts as a tap
		// and toggles the overlay; moves add 0.1 of each delta to the pan offsets.
		if (!multiTouch) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = event.getY();
					lastTouchX = event.getX();
					touching_down_x = event.getX();
					touching_down_y = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float moveUpX = event.getX();
					float moveUpY = event.getY();
					if(Math.abs(moveUpX - touching_down_x) < 15 && Math.abs(moveUpY - touching_down_y) < 15){
						toggleControls();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float y = event.getY();
					float x = event.getX();

					float dy = y - lastTouchY;
					float dx = x - lastTouchX;
					panX += dx * .1;
					panY += dy * .1;
					if (videoView != null) {
						// The offsets go in as vertical first, then horizontal.
						videoView.setHeadOffset(panY, panX);
					}
					break;
			}
			// Refreshed after every one-finger event so the next move measures only its own delta.
			lastTouchY = event.getY();
			lastTouchX = event.getX();
		}
		// The masked action exposes second-finger events, which the plain action switch above does
		// not see.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				touchMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only when the fingers are more than 10 px apart; closer fingers
				// still set multiTouch, which pauses panning.
				pinchStartDistance = pinchDistance(event);
				if (pinchStartDistance > 10f) {
					touchMode = 2;
					pinchBaseScale = pinchScale;
				}
				multiTouch = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 2) {
					// Zoom grows by 1 for every 2000 px of spread: start 300, now 900, base 1
					// gives 1.3; the result is clamped to 1 to 3.
					pinchScale = ((pinchDistance(event) - pinchStartDistance) / 2000) + pinchBaseScale;
					if (pinchScale < 1)
						pinchScale = 1;
					if (pinchScale > 3)
						pinchScale = 3;
					if (videoView != null) {

						videoView.setZoom(pinchScale);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;
			case MotionEvent.ACTION_UP:
				touchMode = 0;
				// Only the last finger up clears multiTouch, so lifting one of two fingers does
				// not resume panning mid-gesture.
				multiTouch = false;
				break;
		}
		return true;
	}

	/**
	 * Shows the overlay for the current mode and restarts its progress messages, or hides it;
	 * hiding posts no message.
	 */
	private void toggleControls() {
        if (!showUI) {
			if (glassMode_bl) {
				glideMode_RelativeLayout.setVisibility(View.VISIBLE);
				uiHandler.sendEmptyMessage(MSG_GLASS_PROGRESS);
				glass_videoNameTxt.setText(videoName);
			} else {
				normalMode_RelativeLayout.setVisibility(View.VISIBLE);
				uiHandler.sendEmptyMessage(MSG_NORMAL_PROGRESS);
				normal_videoNametxt.setText(videoName);
			}
			showUI = true;
		} else {
            if (glassMode_bl) {
				glideMode_RelativeLayout.setVisibility(View.GONE);
			} else {
				normalMode_RelativeLayout.setVisibility(View.GONE);
			}
			showUI = false;
		}
	}


	/**
	 * Surface callback & Decoding functions*
	 */
	@Override
	public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // Zero-sized reports are ignored, so a later startSurfacePlayback replays the last nonzero
        // layout.
        if (width * height == 0) {
			return;
		}
		videoHeight = height;
		videoWidth = width;
		this.visibleHeight = visible_height;
		this.visibleWidth = visible_width;
		this.sarNumerator = sar_num;
		this.sarDenominator = sar_den;
		Log.e("123456","width="+width+", height"+height+" , vis_width="+visible_width+",vis_height"+visible_height);
		// The GL view is resized to the decoded size, then SURFACE_SIZE is posted for the handler.
		videoView.resize(width, height);

		Message message = uiHandler.obtainMessage(SURFACE_SIZE);
		uiHandler.sendMessage(message);
	}



	/**
	 * Created in onCreate only when a player was obtained.
	 */
	SurfaceView videoSurface = null;

	@Override
	public int configureSurface(Surface surface, int width, int height, int hal) {
			if (frameBitmap == null && videoView != null) {
				frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				vlcPlayer.setBitmap(frameBitmap);
				videoView.setBitmap(frameBitmap);
			}
		return -1;
	}


	/**
	 * Intent extra keys read by onCreate.
	 */
	private static final String URL = "URL";
	private static final String VIDEO_TITLE = "title";
	private static final String IMAGE_URL = "imageUrl";
	private static final String SINGLE_URL = "singleUrl";

	/**
	 * Requests focus only when not already held and abandons it only when held, so repeated calls
	 * with the same value do nothing and return GRANTED. Before Froyo it reports GRANTED without
	 * acting; with no AudioManager it reports FAILED.
	 */
	private int updateAudioFocus(boolean gain) {
		if (!LibVlcUtil.isFroyoOrLater()) {
			// NOP if not supported
			return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}

		if (audioManager == null) {
			return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		}
		if (gain && !audioFocusHeld) {
			audioFocusHeld = true;
			int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			audioManager.setParameters("bgm_state=true;");
			return res;
		} else if (!gain && audioFocusHeld) {
			audioFocusHeld = false;
			int res = audioManager.abandonAudioFocus(audioFocusListener);
			audioManager.setParameters("bgm_state=false;");
			return res;
		}
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	/**
	 * Created only on Froyo or later; on older versions updateAudioFocus returns before it would
	 * be used.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = LibVlcUtil.isFroyoOrLater()
			? new AudioFocusListener(this)
			: null;
	/**
	 * Tracks whether focus is currently requested, so gain and release stay paired.
	 */
	private boolean audioFocusHeld;

}
