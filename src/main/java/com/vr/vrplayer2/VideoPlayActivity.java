/*
 * A full-screen video activity for VR playback. onCreate takes the URL and title from a restored
 * bundle, from the intent's data URI, or from intent extras. It then builds a MediaPlayer wrapped
 * in a VrVideoView and wires two control layouts: a normal one, and a glass one with mirrored left
 * and right controls. The mode flags (gyro, 3D, side-by-side, sphere, fixed, glass) are shared
 * state: the toggles change them, send matching width, height, display and sensor settings to the
 * view, and redraw icons from them, and refreshUi rebuilds every control from the flags. Focus
 * flags let Enter and the D-pad drive the controls on devices without touch. Touch drags pan the
 * view, pinches zoom it, and taps show or hide the controls.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vr.bean.VideoInfo;
import com.vr.view.RoundProgressBarWidthNumber;
import com.vr.vrplayer2.renderer.ActivityHelper;
import com.vr.vrplayer2.renderer.DialogUtils;
import org.videolan.vlc.MediaLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click, focus and seek-bar listener for every control, and each callback
 * switches on the view id. A new control therefore needs a case in onClick and in onFocusChange,
 * and, if Enter should activate it, a focus flag checked in dispatchKeyEvent.
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Created in startVideoPlayer and null until then; onResume finishes the activity if it is
	 * still null.
	 */
	com.vr.view.VrVideoView videoView = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Set by onPause whenever a player exists and never cleared in this class, so after the first
	 * pause every resume restarts playback unless the user paused it.
	 */
	private boolean resumeAfterPause = false;
	/**
	 * The icons are drawn from these flags, not read back from the view, so every change must also
	 * be sent to videoView to keep screen and controls in step.
	 */
	boolean gyroEnabled = true;
	boolean glassMode = false;
	boolean stereo3d = false;
	/**
	 * Only meaningful while stereo3d is true: true selects side-by-side (height mode 1), false
	 * selects top-bottom (height mode 2).
	 */
	boolean sideBySide = false;
	boolean sphereMode = false;
	/**
	 * Fixed mode sends width mode 2 and turns sensors off. Its buttons are shown only in plane
	 * mode.
	 */
	boolean gyroFixed = false;
	
	ArrayList modeFlags = null;
	//普通模式控件
	RelativeLayout normalModeLayout = null;
	private ImageButton normalBack = null;
	TextView normalTitle;
	TextView normalHasPlayed = null;
	SeekBar normalProgress = null;
	TextView normalDuration = null;
	/**
	 * Position in milliseconds for D-pad seeking. It starts at 0 and only seekBy changes it here,
	 * so the first right press from a fresh start seeks to 5000.
	 */
	int seekPosition = 0;
	private ImageButton normalPlay = null;
	private TextView normalGyro = null;
	private TextView normalGlassMode = null;
	private TextView normalPlaneSphere = null;
	RoundProgressBarWidthNumber bufferProgress = null;

	//眼镜模式左侧控件
	RelativeLayout glassModeLayout = null;
	private ImageButton glassBack = null;
	private TextView glassTitle = null;
	private ImageButton leftPlay = null;
	TextView leftHasPlayed = null;
	SeekBar leftProgress = null;
	private TextView leftDuration = null;
	private TextView leftGlassMode = null;
	private TextView leftGyro = null;
	private TextView left2D3D = null;
	private TextView leftPlaneSphere = null;
	private TextView leftFixed = null;
	
	//眼镜模式右侧控件
	private ImageButton rightPlay = null;
	TextView rightHasPlayed = null;
	SeekBar rightProgress = null;
	private TextView rightDuration = null;
	private TextView rightGlassMode = null;
	private TextView rightGyro = null;
	private TextView right2D3D = null;
	private TextView rightPlaneSphere = null;
	private TextView rightFixed = null;

	ActivityHelper playbackStore = null;
	String url = "";	
	/**
	 * sharpMode picks plane, sphere or fixed (0, 1, 2) and fileMode picks 2D, 3D side-by-side or
	 * 3D top-bottom (0, 1, 2), as applyStartModes maps them. Both go to the VrVideoView
	 * constructor and survive recreation through the saved bundle.
	 */
	int sharpMode = 0;
	int fileMode = 0;
	int startPosition = 0;
	/**
	 * True only after the user pauses with a play button, which keeps this apart from the pause
	 * done in onPause. onResume therefore does not restart a video the user stopped.
	 */
	private boolean paused = false;
	/**
	 * Gets message 0 while the normal layout is active and message 2 while the glass layout is;
	 * the mode switches remove one before sending the other.
	 */
	Handler handler = new VideoPlayHandler(this);
	
	private String imageUrl;//视频缩略图地址
	/**
	 * Scratch values shared by every toggle and icon helper. Each writes them before reading, so
	 * they carry no meaning from one call to the next.
	 */
	private String modeLabel = "";
	private Drawable modeIcon = null;
	private int modeIndex = -1;

	VideoInfo videoInfo;
	private Context appContext;
	/**
	 * Finger-down point; an up within 15 px of it on both axes counts as a tap.
	 */
	float downX = 0;
	float downY = 0;
	/**
	 * 0 means no pinch and 2 means a pinch is in progress; only the second switch in onTouchEvent
	 * sets it.
	 */
	int touchMode = 0;
	float startSpan = 0;
	float startScale = 1.0f;
	/**
	 * Set when a second pointer goes down and cleared on the final up; while true, single-finger
	 * panning and tap detection are skipped.
	 */
	boolean multiTouch = false;
	
	/**
	 * Pan offsets added up from drags and passed to videoView after each move.
	 */
	public float offsetY = 0;
	public float offsetX = 0;

	/**
	 * Zoom factor, kept between 1.0 and 3.0 by onTouchEvent.
	 */
	float scale = 1.0f;
	
	String title;
	/**
	 * title with its last extension removed; this is what the title views show.
	 */
	String displayTitle;
	
	/**
	 * Pointer position from the previous event, used to compute per-move deltas for panning.
	 */
	private float lastY;
	private float lastX;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		modeFlags = new ArrayList();
		appContext = getApplicationContext();
		playbackStore = new ActivityHelper(appContext);	
		// Any exception during setup is only logged and the remaining steps are skipped, so later
		// views and the player may stay unset.
		try{
			// There are three sources, checked in order: a bundle saved by onSaveInstanceState, a
			// data URI, and intent extras.
			if(savedInstanceState != null){
				sharpMode = savedInstanceState.getInt("sharpMode");
				fileMode = savedInstanceState.getInt("fileMode");
				startPosition = savedInstanceState.getInt("startPosition");	

				// On recreation the URL and title come from the saved VideoInfo, and startPosition
				// holds the player position taken at save time.
				videoInfo = (VideoInfo)savedInstanceState.get("videoInfo");
				if(videoInfo != null){
					url = videoInfo.getUrl();
					title = videoInfo.getName();
				}
			}
			else{				
				Intent intent = getIntent();
				Uri uri = intent.getData();
				if(uri != null){
					// The URI path is used as the data source, and the title comes from the media
					// library entry looked up by the full URI string.
					url = uri.getPath();
					title = MediaLibrary.getInstance().getMediaItem(uri.toString()).getTitle();
					PlayTimeLoader playTimeLoader = new PlayTimeLoader(this);
					playTimeLoader.start();					
				}
				else{
					sharpMode = intent.getExtras().getInt("sharpMode");
					fileMode = intent.getExtras().getInt("fileMode");
					// The extras key is read as "startPositon", spelled as it stands, while the
					// saved bundle uses "startPosition"; callers must use this spelling.
					startPosition = intent.getExtras().getInt("startPositon");	
					int type = intent.getExtras().getInt("type");
					url = intent.getExtras().getString("URL");
					imageUrl = intent.getExtras().getString("imageUrl");
					// With singleUrl set, the title comes from the URL itself instead of the
					// "title" extra.
					if(intent.getExtras().getBoolean("singleUrl")){
						if(url != null && new File(url).exists()){
							// For an existing local file the title is the file name without folder
							// or extension: "/sdcard/v/clip.mp4" gives "clip", "/sdcard/v.d/clip" gives "clip".
							title = url.substring(url.lastIndexOf("/") + 1);
							if (title.lastIndexOf(".") != -1) title = title.substring(0, title.lastIndexOf("."));
						}
						else title = url;
					}
					else{
						title = intent.getExtras().getString("title");
					}
					
					videoInfo = new VideoInfo(imageUrl, url, title, 0, 0, type);
				}
			}
			// Strips the last extension a second time for display. A file title already reduced to
			// "clip.v1" becomes "clip", while a null title leaves displayTitle null.
			String mediaTitle = title;
			if (mediaTitle != null) {
				int dotIndex = mediaTitle.lastIndexOf(".");
				if (dotIndex != -1) 	mediaTitle = mediaTitle.substring(0, dotIndex); 
			}
			displayTitle = mediaTitle;
			
			// Must come before any findViewById call, because the views below exist only once this
			// layout is inflated.
			setContentView(R.layout.activity_player);
			// Each interactive control gets this activity as click and focus listener: focus
			// changes swap its icon and set the flag that Enter reads.
			normalModeLayout = (RelativeLayout)findViewById(R.id.normal_mode_rl);
			normalBack = (ImageButton)findViewById(R.id.normal_back);
			normalBack.setOnClickListener(this);
			normalBack.setOnFocusChangeListener(this);
			normalTitle = (TextView)findViewById(R.id.normal_videoName);
			normalPlay = (ImageButton)findViewById(R.id.playcontrol);
			normalPlay.setOnClickListener(this);
			normalPlay.setOnFocusChangeListener(this);
			normalDuration = (TextView) findViewById(R.id.duration);
			normalHasPlayed = (TextView)findViewById(R.id.has_played);
			normalProgress = (SeekBar) findViewById(R.id.play_progress_seekBar);
			normalProgress.setOnSeekBarChangeListener(this);
			normalProgress.setOnFocusChangeListener(this);
			normalGyro = (TextView)findViewById(R.id.normal_gyro);
			normalGyro.setOnClickListener(this);
			normalGyro.setOnFocusChangeListener(this);
			normalGlassMode = (TextView)findViewById(R.id.btn_glassMode);
			normalGlassMode.setOnClickListener(this);
			normalGlassMode.setOnFocusChangeListener(this);
			normalPlaneSphere = (TextView)findViewById(R.id.plane_sphere);
			normalPlaneSphere.setOnClickListener(this);
			normalPlaneSphere.setOnFocusChangeListener(this);
			
			bufferProgress = (RoundProgressBarWidthNumber)findViewById(R.id.buffer_pb);
			
			// The glass layout holds one copy of each control per eye, and each glass toggle
			// updates both copies together.
			glassModeLayout = (RelativeLayout)findViewById(R.id.glass_mode_rl);
			glassBack = (ImageButton)findViewById(R.id.glass_back);
			glassBack.setOnClickListener(this);
			glassBack.setOnFocusChangeListener(this);
			glassTitle = (TextView)findViewById(R.id.glass_videoName);
			leftPlay = (ImageButton)findViewById(R.id.left_playcontrol);
			leftPlay.setOnClickListener(this);
			leftPlay.setOnFocusChangeListener(this);
			leftHasPlayed = (TextView)findViewById(R.id.left_has_played);
			leftProgress = (SeekBar) findViewById(R.id.left_play_progress_seekBar);
			leftProgress.setOnSeekBarChangeListener(this);
			leftProgress.setOnFocusChangeListener(this);
			leftDuration = (TextView)findViewById(R.id.left_duration);
			leftGyro = (TextView)findViewById(R.id.left_gyro);
			leftGyro.setOnClickListener(this);
			leftGyro.setOnFocusChangeListener(this);
			leftGlassMode = (TextView)findViewById(R.id.left_btn_glassMode);
			leftGlassMode.setOnClickListener(this);
			leftGlassMode.setOnFocusChangeListener(this);
			left2D3D = (TextView)findViewById(R.id.left_2d3d);
			left2D3D.setOnClickListener(this);
			left2D3D.setOnFocusChangeListener(this);
			leftPlaneSphere = (TextView)findViewById(R.id.left_planesphere);
			leftPlaneSphere.setOnClickListener(this);
			leftPlaneSphere.setOnFocusChangeListener(this);
			leftFixed = (TextView)findViewById(R.id.left_sfix);
			leftFixed.setOnClickListener(this);
			leftFixed.setOnFocusChangeListener(this);
			
			rightPlay = (ImageButton)findViewById(R.id.right_playcontrol);
			rightPlay.setOnClickListener(this);
			rightPlay.setOnFocusChangeListener(this);
			rightHasPlayed = (TextView)findViewById(R.id.right_has_played);
			rightProgress = (SeekBar) findViewById(R.id.right_play_progress_seekBar);
			rightProgress.setOnSeekBarChangeListener(this);
			rightProgress.setOnFocusChangeListener(this);
			rightDuration = (TextView)findViewById(R.id.right_duration);
			rightGyro = (TextView)findViewById(R.id.right_gyro);
			rightGyro.setOnClickListener(this);
			rightGyro.setOnFocusChangeListener(this);
			rightGlassMode = (TextView)findViewById(R.id.right_btn_glassMode);
			rightGlassMode.setOnClickListener(this);
			rightGlassMode.setOnFocusChangeListener(this);
			right2D3D = (TextView)findViewById(R.id.right_2d3d);
			right2D3D.setOnClickListener(this);
			right2D3D.setOnFocusChangeListener(this);
			rightPlaneSphere = (TextView)findViewById(R.id.right_planesphere);
			rightPlaneSphere.setOnClickListener(this);
			rightPlaneSphere.setOnFocusChangeListener(this);
			rightFixed = (TextView)findViewById(R.id.right_sfix);
			rightFixed.setOnClickListener(this);
			rightFixed.setOnFocusChangeListener(this);
			 
			// Runs after setContentView because it adds the video view into layout_vrplayer.
			if(startVideoPlayer(url, fileMode, sharpMode) == false)
				finish();

			PlaylistLoaderThread thread = new PlaylistLoaderThread(this);
			thread.start();
		}
		catch(Exception ex){
			ex.printStackTrace();
			Log.e("exception", ex.toString());
		}
	}

	/**
	 * Creates the player, starts asynchronous preparation and attaches the listeners. It then
	 * wraps the player in a VrVideoView with the given modes and adds it to the page. No start()
	 * call is made here, so anything after preparation goes through the listeners.
	 */
	boolean startVideoPlayer(String url, int fileMode, int sharpMode){
		try{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
    		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
    		mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
    		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
    		if(mediaPlayer == null) return false;
    		
			videoView = new com.vr.view.VrVideoView(this, mediaPlayer, fileMode, sharpMode);
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_vrplayer);
			layout.addView(videoView);
		}
		catch(Exception ex){
			Log.e("123456", "444");
			ex.printStackTrace();
		}
		// Holds a screen-bright wake lock while playing; this needs the WAKE_LOCK permission.
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
		return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// Nothing is saved without videoInfo, so recreation then falls back to the default modes
		// and position.
		if(videoInfo != null) {
			outState.putSerializable("videoInfo", videoInfo);		
			outState.putInt("sharpMode", sharpMode);
			outState.putInt("fileMode", fileMode);
			// The current play position is saved under the key onCreate reads back as
			// startPosition.
			outState.putInt("startPosition", mediaPlayer.getCurrentPosition());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume()
	{
		MobclickAgent.onPageStart("VideoPlayPage");
		MobclickAgent.onResume(this);
		super.onResume();
		// A null videoView means setup failed, so the activity closes instead of showing an empty
		// screen.
		if(videoView != null)
			videoView.onResume();
		else
			finish();
		// Restarts only after a system pause and never over a user pause, which is tracked by
		// paused.
		if (mediaPlayer != null && resumeAfterPause && !paused) {
			mediaPlayer.start();
		}
	}

	@Override
	protected void onPause() {		
		MobclickAgent.onPageEnd("VideoPlayPage");
		MobclickAgent.onPause(this);
		super.onPause();
		// Marks resumeAfterPause so onResume knows the pause came from the lifecycle and not from
		// the user.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			resumeAfterPause = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back buttons save history in mode 0 on a separate thread before finishing.
		case R.id.normal_back:
		case R.id.glass_back:
			saveHistoryAndFinish(0);
			break;
		case R.id.normal_gyro:
			// Same toggle as toggleGyro, but it updates only the normal-layout button.
			if (!gyroEnabled) {
				gyroEnabled = true;
				modeIcon = getResources().getDrawable(R.drawable.gyro);
				videoView.setSensorsDisabled(false);
			} else {
				gyroEnabled = false;
				modeIcon = getResources().getDrawable(R.drawable.gyro_close);
				videoView.setSensorsDisabled(true);
			}
			normalGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			requestFocusOn(normalGyro);
			break;
		case R.id.btn_glassMode://普通模式下【眼镜模式】按钮按下的处理
			// Switching to glass mode: set the eye seek bars' maximum before refreshUi redraws the
			// glass controls from the flags, then swap handler message 0 for 2 and put the view in
			// display mode 1.
			normalModeLayout.setVisibility(View.GONE);
			glassModeLayout.setVisibility(View.VISIBLE);
			glassMode = true;
			updateDuration();
			refreshUi();
			handler.removeMessages(0);
			handler.sendEmptyMessage(2);
			videoView.setDisplayMode(1);
			break;
		case R.id.left_btn_glassMode:
		case R.id.right_btn_glassMode:	
			// The reverse switch: restore the normal title and bar range from the player duration,
			// swap handler message 2 back to 0, and set display mode 0.
			glassModeLayout.setVisibility(View.GONE);
			normalModeLayout.setVisibility(View.VISIBLE);
			glassMode = false;			
			normalTitle.setText(displayTitle);
			normalProgress.setMax(mediaPlayer.getDuration());
			normalDuration.setText(DialogUtils.formatTime(mediaPlayer.getDuration()));
			refreshUi();
			handler.removeMessages(2);
			handler.sendEmptyMessage(0);
			videoView.setDisplayMode(0);
			break;
		case R.id.plane_sphere:
			// In the normal layout, plane mode forces the gyro off and disables its button, while
			// sphere mode turns it back on. Either way fixed mode is cleared, and width mode 0 or
			// 1 is sent.
			if (sphereMode) {
				sphereMode = false;
				modeIcon = getResources().getDrawable(R.drawable.plane);
				modeLabel = "平面";
				modeIndex = 0;
				gyroEnabled = false;
				Drawable gyroICon = getResources().getDrawable(R.drawable.gyro_close);
				normalGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
				normalGyro.setFocusable(false);
				normalGyro.setEnabled(false);
				videoView.setSensorsDisabled(true);
			} else {
				sphereMode = true;
				modeIcon = getResources().getDrawable(R.drawable.sphere);
				modeLabel = "球面";
				modeIndex = 1;
				
				gyroEnabled = true;
				Drawable gyroICon = getResources().getDrawable(R.drawable.gyro);
				normalGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
				normalGyro.setFocusable(true);
				normalGyro.setEnabled(true);
				videoView.setSensorsDisabled(false);
			}
			if(gyroFixed) gyroFixed = false; //取消固定
			normalPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			normalPlaneSphere.setText(modeLabel);
			videoView.setWidth(modeIndex);
			requestFocusOn(normalPlaneSphere);
			break;
		case R.id.playcontrol:
			// When the player is neither playing nor paused by the user (for example still
			// preparing), the press changes nothing but focus.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				paused = true;
				normalPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			} else if (paused){
				mediaPlayer.start();
				normalPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
				paused = false;
			}
			requestFocusOn(normalPlay);
			break; 
		case R.id.left_gyro:
			toggleGyro();
			requestFocusOn(leftGyro);
			break;
		case R.id.right_gyro:
			toggleGyro();
			requestFocusOn(rightGyro);
			break;
		case R.id.left_2d3d:
			toggle2D3D();
			requestFocusOn(left2D3D);
			break;
		case R.id.right_2d3d:
			toggle2D3D();
			requestFocusOn(right2D3D);
			break;
		case R.id.left_planesphere:
			togglePlaneSphere();
			requestFocusOn(leftPlaneSphere);
			break;
		case R.id.right_planesphere:
			togglePlaneSphere();
			requestFocusOn(rightPlaneSphere);
			break;
		case R.id.left_sfix:
			toggleFixed();
			requestFocusOn(leftFixed);
			break;
		case R.id.right_sfix:
			toggleFixed();
			requestFocusOn(rightFixed);
			break;
		case R.id.left_playcontrol:
			togglePlayback();
			requestFocusOn(leftPlay);
			break;
		case R.id.right_playcontrol:
			togglePlayback();
			requestFocusOn(rightPlay);
			break;
		}		
	}

	/**
	 * Keeps focus on the control that was just pressed, so onFocusChange draws its selected icon
	 * and Enter keeps working on it.
	 */
	private void requestFocusOn(View view) {
		view.setFocusable(true);
		view.requestFocusFromTouch();
	}

	private void togglePlayback() {
		Drawable playIcon = null;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
			playIcon = getResources().getDrawable(R.drawable.play);
		} else if (paused){
			mediaPlayer.start();
			playIcon = getResources().getDrawable(R.drawable.pause);
			paused = false;
		}
		// Neither playing nor paused by the user (buffering, stopped): the icons stay as they are.
		if (playIcon == null) return;
		leftPlay.setBackgroundDrawable(playIcon);
		rightPlay.setBackgroundDrawable(playIcon);
	}

	/**
	 * Unfixing returns to width mode 0 (plane) with the gyro re-enabled on both eyes. Fixing sends
	 * width mode 2, turns the gyro off and disables both gyro buttons, so the picture cannot be
	 * turned by head motion.
	 */
	private void toggleFixed() {
		if (gyroFixed) {			
			gyroFixed = false;
			modeIcon = getResources().getDrawable(R.drawable.unfix);
			modeLabel = "未固定";
			modeIndex = 0;
			sphereMode = false;
			
			gyroEnabled = true;
			Drawable gyroICon = getResources().getDrawable(R.drawable.gyro);
			leftGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
			leftGyro.setFocusable(true);
			leftGyro.setEnabled(true);
			rightGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
			rightGyro.setFocusable(true);
			rightGyro.setEnabled(true);
			videoView.setSensorsDisabled(false);
			
		} else {
			gyroFixed = true;
			modeIcon = getResources().getDrawable(R.drawable.fixed);
			modeLabel = "固定";
			modeIndex = 2;
			
			gyroEnabled = false;
			Drawable gyroICon = getResources().getDrawable(R.drawable.gyro_close);
			leftGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
			leftGyro.setFocusable(false);
			leftGyro.setEnabled(false);
			rightGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
			rightGyro.setFocusable(false);
			rightGyro.setEnabled(false);
			videoView.setSensorsDisabled(true);			
		}
		
		leftFixed.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		leftFixed.setText(modeLabel);
		rightFixed.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		rightFixed.setText(modeLabel);
		videoView.setWidth(modeIndex);
	}

	/**
	 * Plane mode (width 0) shows the fixed buttons and sphere mode (width 1) hides them. Leaving
	 * fixed for sphere re-enables the gyro that fixing had turned off.
	 */
	private void togglePlaneSphere() {
		if (sphereMode) {
			sphereMode = false;
			modeIcon = getResources().getDrawable(R.drawable.plane);
			modeLabel = "平面";
			modeIndex = 0;
			leftFixed.setVisibility(View.VISIBLE);
			rightFixed.setVisibility(View.VISIBLE);
		} else {
			sphereMode = true;
			modeIcon = getResources().getDrawable(R.drawable.sphere);
			modeLabel = "球面";
			modeIndex = 1;
			if(gyroFixed) { 
				gyroEnabled = true;
				Drawable gyroICon = getResources().getDrawable(R.drawable.gyro);
				leftGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
				leftGyro.setFocusable(true);
				leftGyro.setEnabled(true);
				rightGyro.setCompoundDrawablesWithIntrinsicBounds(null, gyroICon, null, null);
				rightGyro.setFocusable(true);
				rightGyro.setEnabled(true);
				videoView.setSensorsDisabled(false);
			}
			leftFixed.setVisibility(View.GONE);
			rightFixed.setVisibility(View.GONE);
		}
		// Fixed is cleared in both directions, but the gyro state is left as it is.
		if(gyroFixed) {	//取消固定，但不改变陀螺仪状态
			gyroFixed = false;
			Drawable fixedIcon = getResources().getDrawable(R.drawable.unfix);
			leftFixed.setCompoundDrawablesWithIntrinsicBounds(null, fixedIcon, null, null);
			leftFixed.setText("未固定");
			rightFixed.setCompoundDrawablesWithIntrinsicBounds(null, fixedIcon, null, null);
			rightFixed.setText("未固定");
		}
		leftPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		leftPlaneSphere.setText(modeLabel);
		rightPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		rightPlaneSphere.setText(modeLabel);
		videoView.setWidth(modeIndex);
	}

	/**
	 * Cycles through three states, each sent through setHeight: 2D (0), then 3D side-by-side (1),
	 * then 3D top-bottom (2), then 2D again. sideBySide is left false on return to 2D, and the
	 * first branch sets it true again on the next press.
	 */
	private void toggle2D3D() {
		if (!stereo3d) {
			stereo3d = true;
			sideBySide = true;
			modeIcon = getResources().getDrawable(R.drawable._3dlr);
			modeLabel = "3D左右";
			modeIndex = 1;
		} else if (sideBySide) {
			stereo3d = true;
			sideBySide = false;
			modeIcon = getResources().getDrawable(R.drawable._3dup);
			modeLabel = "3D上下";
			modeIndex = 2;
		} else {
			stereo3d = false;
			modeIcon = getResources().getDrawable(R.drawable._2d);
			modeLabel = "2D";
			modeIndex = 0;
		}
		left2D3D.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		left2D3D.setText(modeLabel);
		right2D3D.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		right2D3D.setText(modeLabel);
		videoView.setHeight(modeIndex);
	}

	/**
	 * The glass-layout version of the gyro toggle, which keeps both eye buttons on the same icon.
	 */
	private void toggleGyro() {
		if  (!gyroEnabled) {
			gyroEnabled = true;
			modeIcon = getResources().getDrawable(R.drawable.gyro);
			videoView.setSensorsDisabled(false);
		} else {
			gyroEnabled = false;
			modeIcon = getResources().getDrawable(R.drawable.gyro_close);
			videoView.setSensorsDisabled(true);
		}
		leftGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		rightGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
	}

	//按保存的顺序恢复陀螺仪、3D、左右、球面、固定、眼镜模式状态，并同步到视频视图
	static void applyPlayState(VideoPlayActivity activity, List list) {
		// The list must hold at least six non-null Booleans, because unboxing a null throws. For
		// example, [true, true, false, false, true, false] gives height 2, then width 0 overridden
		// by 2, then display mode 0.
		activity.gyroEnabled = (Boolean) list.get(0);
		activity.stereo3d = (Boolean) list.get(1);
		activity.sideBySide = (Boolean) list.get(2);
		activity.sphereMode = (Boolean) list.get(3);
		activity.gyroFixed = (Boolean) list.get(4);
		activity.glassMode = (Boolean) list.get(5);
		// Height follows the same coding as toggle2D3D: 1 for side-by-side, 2 for top-bottom, 0
		// for 2D.
		if (activity.stereo3d && activity.sideBySide) {
			activity.videoView.setHeight(1);
		} else if (activity.stereo3d && !activity.sideBySide) {
			activity.videoView.setHeight(2);
		} else {
			activity.videoView.setHeight(0);
		}
		if (!activity.sphereMode) {
			activity.videoView.setWidth(0);
		} else {
			activity.videoView.setWidth(1);
		}
		// Fixed wins over plane and sphere: width 2 is sent after the plane or sphere width.
		if (activity.gyroFixed) {
			activity.videoView.setWidth(2);
		}
		if (activity.glassMode) {
			activity.videoView.setDisplayMode(1);
		} else {
			activity.videoView.setDisplayMode(0);
		}
		activity.refreshUi();
	}

	//根据传入的 fileMode 和 sharpMode 设置显示模式
	static void applyStartModes(VideoPlayActivity activity) {
		// Only flags are set here; the view already got these modes through its constructor.
		// Values outside 0 to 2 leave the flags unchanged, and sharpMode 2 sets fixed without
		// touching sphereMode.
		if (activity.fileMode == 0) {
			activity.stereo3d = false;
		} else if (activity.fileMode == 1) {
			activity.stereo3d = true;
			activity.sideBySide = true;
		} else if (activity.fileMode == 2) {
			activity.stereo3d = true;
			activity.sideBySide = false;
		}
		if (activity.sharpMode == 0) {
			activity.sphereMode = false;
		} else if (activity.sharpMode == 1) {
			activity.sphereMode = true;
		} else if (activity.sharpMode == 2) {
			activity.gyroFixed = true;
		}
		activity.refreshUi();
	}

	static void requestFinish(VideoPlayActivity activity) {
		// Finishes through the same history-saving thread as the back button, but with mode 1.
		activity.saveHistoryAndFinish(1);
	}

	@Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Only drags by the user seek, so progress the handler sets in code does not feed back
        // into seekTo. The normal bar updates its own label, while the eye bars send message 2 to
        // the handler.
        if(fromUser){
        	switch (seekbar.getId()) {
        	case R.id.play_progress_seekBar:
        		mediaPlayer.seekTo(progress);
    			normalProgress.setProgress(progress);
    			normalHasPlayed.setText(DialogUtils.formatTime(progress));
                break;
        	case R.id.left_play_progress_seekBar:
        	case R.id.right_play_progress_seekBar:
        		mediaPlayer.seekTo(progress);
        		handler.sendEmptyMessage(2);
        		break;
        	}     	
        }
    }
 
	@Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
 
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
        // Back acts on key up, and Menu on key up shows or hides the controls. The chain then
        // falls to the final return, which consumes the key.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && 
        	event.getAction() == KeyEvent.ACTION_UP){
        	saveHistoryAndFinish(0);
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && 
    		event.getAction() == KeyEvent.ACTION_UP){
        	toggleControls();
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_BREAK && 
    		event.getAction() == KeyEvent.ACTION_UP){
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN &&
        	(progressFocused || sideProgressFocused)){
        	seekBy('+'); 
        	return true;
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN &&
        	(progressFocused || sideProgressFocused)){
        	seekBy('-');
        	return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
        	if (backFocused){
        		normalBack.performClick();
        		return true;
        	}
        	else if(normalPlayFocused){        		
        		normalPlay.performClick();
        		return true;
        	}
        	else if(leftPlayFocused){
        		leftPlay.performClick();
        		return true;
        	}
        	else if(rightPlayFocused){
        		rightPlay.performClick();
        		return true;
        	}
        	else if(normalGyroFocused){
        		normalGyro.performClick();
        		return true;
        	}
        	else if(leftGyroFocused){
        		leftGyro.performClick();
        		return true;
        	}
        	else if(rightGyroFocused){
        		rightGyro.performClick();
        		return true;
        	}
        	else if(normalGlassFocused){
        		normalGlassMode.performClick();
        		return true;
        	}
        	else if(sideGlassFocused){
        		leftGlassMode.performClick();
        		return true;
        	}
        	else if(left2D3DFocused){
        		left2D3D.performClick();
        		return true;
        	}
        	else if(right2D3DFocused){
        		right2D3D.performClick();
        		return true;
        	}
        	else if(normalPlaneFocused){
        		normalPlaneSphere.performClick();
        		return true;
        	}
        	else if(leftPlaneFocused){
        		leftPlaneSphere.performClick();
        		return true;
        	}
        	else if(rightPlaneFocused){
        		rightPlaneSphere.performClick();
        		return true;
        	}
        	else if(leftFixedFocused){
        		leftFixed.performClick();
        		return true;
        	}
        	else if(rightFixedFocused){
        		rightFixed.performClick();
        		return true;
        	}
        	return false;
        }
        else
        	return false;
        return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Sensor tracking stops before the player is released.
		if (videoView != null)  videoView.stopTracking();
		
        // After stop and release the field is nulled, so the null checks elsewhere skip the
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        // Pending refresh messages are dropped so none runs after destruction.
        if(handler != null){
		    handler.removeMessages(0);
		    handler.removeMessages(2);
		    handler = null;
	    }
	}

	/**
	 * Called when entering glass mode. Bar maximum and labels use the duration in milliseconds,
	 * which is useful only once the player is prepared.
	 */
	final void updateDuration(){
		glassTitle.setText(displayTitle);
		leftProgress.setMax(mediaPlayer.getDuration());
		rightProgress.setMax(mediaPlayer.getDuration());
		leftDuration.setText(DialogUtils.formatTime(
				mediaPlayer.getDuration()));
		rightDuration.setText(DialogUtils.formatTime(mediaPlayer.getDuration()));
	}

	/**
	 * One flag per focusable control, written by onFocusChange and read by dispatchKeyEvent. Each
	 * stays true until its view reports losing focus.
	 */
	private boolean backFocused = false;
	private boolean normalPlayFocused = false;
	private boolean leftPlayFocused = false;
	private boolean rightPlayFocused = false;
	private boolean normalGyroFocused = false;
	private boolean leftGyroFocused = false;
	private boolean rightGyroFocused = false;
	private boolean normalGlassFocused = false;
	private boolean sideGlassFocused = false;
	private boolean left2D3DFocused = false;
	private boolean right2D3DFocused = false;
	private boolean normalPlaneFocused = false;
	private boolean leftPlaneFocused = false;
	private boolean rightPlaneFocused = false;
	private boolean leftFixedFocused = false;
	private boolean rightFixedFocused = false;
	private boolean progressFocused = false;
	private boolean sideProgressFocused = false;
		
	/**
	 * Records focus for key handling and swaps mode icons between their selected and normal
	 * variants. Back and glass-mode buttons only record the flag.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId()) {
		case R.id.normal_back:
		case R.id.glass_back:
			backFocused = hasFocus;
			break;
		case R.id.normal_gyro:
			updateGyroIcon(hasFocus, normalGyro);
			normalGyroFocused = hasFocus;
			break;
		case R.id.btn_glassMode: //普通模式下【眼镜模式】按钮焦点改变的处理
			normalGlassFocused = hasFocus;
			break;
		case R.id.left_btn_glassMode: //眼镜模式下【普通模式】按钮焦点改变的处理
		case R.id.right_btn_glassMode:
			sideGlassFocused = hasFocus;
			break;
		case R.id.plane_sphere:
			updatePlaneSphereIcon(hasFocus, normalPlaneSphere);
			normalPlaneFocused = hasFocus;
			break;
		case R.id.playcontrol:
			updatePlayIcon(hasFocus, normalPlay);
			normalPlayFocused = hasFocus;
			break;
		case R.id.play_progress_seekBar:
			progressFocused = hasFocus;
			break;
		case R.id.left_playcontrol:
			updatePlayIcon(hasFocus, leftPlay);
			leftPlayFocused = hasFocus;
			break;
		case R.id.right_playcontrol:
			updatePlayIcon(hasFocus, rightPlay);
			rightPlayFocused = hasFocus;
			break;
		case R.id.left_gyro:
			updateGyroIcon(hasFocus, leftGyro);
			leftGyroFocused = hasFocus;
			break;
		case R.id.right_gyro:
			updateGyroIcon(hasFocus, rightGyro);
			rightGyroFocused = hasFocus;
			break;
		case R.id.left_2d3d:
			update2D3DIcon(hasFocus, left2D3D);
			left2D3DFocused = hasFocus;
			break;
		case R.id.right_2d3d:
			update2D3DIcon(hasFocus, right2D3D);
			right2D3DFocused = hasFocus;
			break;
		case R.id.left_planesphere:
			updatePlaneSphereIcon(hasFocus, leftPlaneSphere);
			leftPlaneFocused = hasFocus;
			break;
		case R.id.right_planesphere:
			updatePlaneSphereIcon(hasFocus, rightPlaneSphere);
			rightPlaneFocused = hasFocus;
			break;
		case R.id.left_sfix:
			updateFixedIcon(hasFocus, leftFixed);
			leftFixedFocused = hasFocus;
			break;
		case R.id.right_sfix:
			updateFixedIcon(hasFocus, rightFixed);
			rightFixedFocused = hasFocus;
			break;
		case R.id.left_play_progress_seekBar:
		case R.id.right_play_progress_seekBar:
			sideProgressFocused = hasFocus;
			break;
		}	
	}	

	/**
	 * Picks one of four fixed icons from focus and gyroFixed. The other icon helpers below follow
	 * the same pattern with their own flag.
	 */
	private void updateFixedIcon(boolean hasFocus, TextView fixed) {
		if (hasFocus) {
			if (gyroFixed)
				modeIcon = getResources().getDrawable(R.drawable.fixed_selected);
			else
				modeIcon = getResources().getDrawable(R.drawable.unfix_selected);
		} else {
			if (gyroFixed) 
				modeIcon = getResources().getDrawable(R.drawable.fixed);
			else
				modeIcon = getResources().getDrawable(R.drawable.unfix);
		}
		fixed.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
	}

	private void updatePlaneSphereIcon(boolean hasFocus, TextView planeSphereIcon) {
		if(hasFocus){
    		if (sphereMode)
   				modeIcon = getResources().getDrawable(R.drawable.sphere_selected);
   			else
   				modeIcon = getResources().getDrawable(R.drawable.plane_selected);
    	}
    	else{
    		if (sphereMode)
    			modeIcon = getResources().getDrawable(R.drawable.sphere);
   			else
   				modeIcon = getResources().getDrawable(R.drawable.plane);
    	}
        planeSphereIcon.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
	}

	/**
	 * The 3D state uses the same three cases as toggle2D3D, with a selected variant when focused.
	 */
	private void update2D3DIcon(boolean hasFocus, TextView stereo2d3d) {
		if(hasFocus){
	    	if(stereo3d && sideBySide)
	    		modeIcon = getResources().getDrawable(R.drawable._3dlr_selected);
	    	else if(stereo3d && !sideBySide)
	    		modeIcon = getResources().getDrawable(R.drawable._3dup_selected);
	    	else
	    		modeIcon = getResources().getDrawable(R.drawable._2d_selected);
	    }
	    else{
	    	if(stereo3d && sideBySide)
	    		modeIcon = getResources().getDrawable(R.drawable._3dlr);
	    	else if(stereo3d && !sideBySide)
	    		modeIcon = getResources().getDrawable(R.drawable._3dup);
	    	else
	    		modeIcon = getResources().getDrawable(R.drawable._2d);
	    }  
        stereo2d3d.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
	}

	private void updateGyroIcon(boolean hasFocus, TextView gyro) {
		if(hasFocus){
    		if(gyroEnabled)
    			modeIcon = getResources().getDrawable(R.drawable.gyro_selected);
    		else
    			modeIcon = getResources().getDrawable(R.drawable.gyroclosed_selected);
    	}
    	else{
    		if(gyroEnabled)
    			modeIcon = getResources().getDrawable(R.drawable.gyro);
    		else
    			modeIcon = getResources().getDrawable(R.drawable.gyro_close);
    	}
    	gyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
	}
	
	/**
	 * The icon follows paused and not isPlaying, so a player that has not started yet shows the
	 * pause icon.
	 */
	private void updatePlayIcon(boolean hasFocus, ImageButton play) {
		Drawable playIcon;
		if (hasFocus) {
			if(paused)
    			playIcon = getResources().getDrawable(R.drawable.play_selected);
			else 
				playIcon = getResources().getDrawable(R.drawable.pause_selected);
		} else { 
			if (paused)
				playIcon = getResources().getDrawable(R.drawable.play);
			else
				playIcon = getResources().getDrawable(R.drawable.pause);
		}
		play.setBackgroundDrawable(playIcon);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// First pass, one finger only. The raw action is not masked here, so pointer-down and
		// pointer-up events match no case.
		if(!multiTouch){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
	        	lastY = event.getY(); 
	        	lastX = event.getX(); 
	        	downX = event.getX();
				downY = event.getY();
	            break; 
	         case MotionEvent.ACTION_UP: 
	        	float x = event.getX();
	 			float y = event.getY();
	 			// A tap toggles the controls. At the end of a pinch multiTouch is still true at
	 			// this point, because it is cleared only in the second switch, so no tap is seen.
	 			if(Math.abs(x - downX) < 15 && Math.abs(y - downY) < 15)
	 				toggleControls();
	            break; 
	         case MotionEvent.ACTION_MOVE: 
	           {
	              float currentY = event.getY(); 
	              float deltaY = currentY - lastY;
	              float currentX = event.getX(); 
	              float deltaX = currentX - lastX;
	              // A tenth of each move is added, so a 25 px move gives 2.5 and a 9 px move 0.9.
	              offsetX += deltaX * 0.1;
	              offsetY += deltaY * 0.1;
	              if(videoView != null) videoView.setViewOffset(offsetY, offsetX);
	           } 
	      } 
	      // Stored after every event so the next move measures from this one.
	      lastY = event.getY(); 
	      lastX = event.getX(); 
		}        

	      // Second pass, for pinch zoom, with the action masked so it also sees second-pointer
	      // events.
	      switch (event.getAction() & MotionEvent.ACTION_MASK) { 
	      case MotionEvent.ACTION_DOWN: 
	    	  touchMode = 0;
	    	  break; 
	      case MotionEvent.ACTION_POINTER_DOWN: 
	    	  startSpan = pointerDistance(event); 
	    	  // Fingers 10 px apart or less do not start a pinch, but multiTouch is still set, so
	    	  // panning stays off.
	    	  if(startSpan > 10f) {                    
	    		  touchMode = 2;
	    		  startScale = scale;                
	    	  }
	    	  multiTouch =true;
	    	  break; 
	      // Falls through into the pointer-up case, which resets touchMode again.
	      case MotionEvent.ACTION_UP: 
	    	  touchMode = 0;
	    	  multiTouch = false;
	      case MotionEvent.ACTION_POINTER_UP: 
	    	  touchMode = 0;
	    	  break;
	      case MotionEvent.ACTION_MOVE: 
	         {
	            if(touchMode == 2){
	            	float currrentSpan = pointerDistance(event); 
	                // For example, a start span of 200 px growing to 600 px with startScale 1.0
	                // gives 1.0 + 400/2000 = 1.2. Spans that shrink below the start pull the value
	                // toward the 1.0 floor.
	                scale = startScale + (currrentSpan - startSpan)/2000;
	                if(scale < 1.0f) scale = 1.0f;
	                if(scale > 3.0f) scale = 3.0f;
	                if(videoView != null) videoView.setZoom(scale);
	            }
	         } 
	      } 
	      // Every touch is consumed, including taps on empty areas.
	      return true; 
	}
	
	/**
	 * Distance between pointers 0 and 1; offsets of 3 and 4 give 5. Callers use it only while at
	 * least two pointers are down.
	 */
	private static float pointerDistance(MotionEvent event) { 
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
	    return (float)Math.sqrt(x * x + y * y); 
	} 
	
	/**
	 * Shows or hides the layout of the current mode only. controlsVisible starts false, so the
	 * first tap or Menu press makes that layout visible.
	 */
	private void toggleControls(){
		if(!controlsVisible)
		{
			if(glassMode) glassModeLayout.setVisibility(View.VISIBLE);
			else
				normalModeLayout.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
		else
		{
			if(glassMode) glassModeLayout.setVisibility(View.GONE);
			else
				normalModeLayout.setVisibility(View.GONE);
			controlsVisible = false;
		}
	}
	
	private boolean controlsVisible = false;

	@Override
	public void finish(){
		super.finish();
	}
	
	/**
	 * History is saved and the activity finished on a separate thread. Back key and back buttons
	 * pass mode 0; requestFinish passes 1.
	 */
	private void saveHistoryAndFinish(int mode){
		new SaveHistoryThread(this, mode).start();
	}

	private void seekBy(char direction){
		// Each step moves 5000 ms from seekPosition, not from the player's own position; 12000
		// with '-' gives 7000.
		switch(direction){
		case '+':
			seekPosition += 5 * 1000;
			break;
		case '-':
			seekPosition -= 5 * 1000;
			break;
		}
		
		if(mediaPlayer != null){
			mediaPlayer.seekTo(seekPosition);
			String hasPlayed = DialogUtils.formatTime(seekPosition);			
			// Only the bars of the visible layout are updated.
			if(glassMode){
				leftProgress.setProgress(seekPosition);
				rightProgress.setProgress(seekPosition);
				leftHasPlayed.setText(hasPlayed);
				rightHasPlayed.setText(hasPlayed);
			}
			else{
				normalProgress.setProgress(seekPosition);
				normalHasPlayed.setText(hasPlayed);
			}
		}
	}
	
	/**
	 * Redraws every control of the current layout from the flags and pushes the gyro state to the
	 * view; callers use it after bulk flag changes. In the normal layout, plane mode sets
	 * gyroEnabled to false, so this call can also change state.
	 */
	final void refreshUi(){
		if (glassMode) { // 眼镜模式下的刷新
			// The gyro buttons are enabled first and then disabled again only for fixed plane
			// mode, which clears any disabled state left by an earlier fixed mode.
			leftGyro.setFocusable(true);
			rightGyro.setFocusable(true);
			leftGyro.setEnabled(true);
			rightGyro.setEnabled(true);
			if (sphereMode) { // 球面模式下，隐藏【固定】按钮
				modeIcon = getResources().getDrawable(R.drawable.sphere);
				modeLabel = "球面";
				leftFixed.setVisibility(View.GONE);
				rightFixed.setVisibility(View.GONE);
			} else { // 平面模式下，根据【固定】模式设置按钮样式
				modeIcon = getResources().getDrawable(R.drawable.plane);
				modeLabel = "平面";
				leftFixed.setVisibility(View.VISIBLE);
				rightFixed.setVisibility(View.VISIBLE);
				Drawable fixedIcon;
				String title;
				if (gyroFixed) { // 固定
					fixedIcon = getResources().getDrawable(R.drawable.fixed);
					title = "固定";
					leftGyro.setFocusable(false);
					rightGyro.setFocusable(false);
					leftGyro.setEnabled(false);
					rightGyro.setEnabled(false);
				} else { // 未固定
					fixedIcon = getResources().getDrawable(R.drawable.unfix);
					title = "未固定";
				}
				leftFixed.setCompoundDrawablesWithIntrinsicBounds(null, fixedIcon, null, null);
				rightFixed.setCompoundDrawablesWithIntrinsicBounds(null, fixedIcon, null, null);
				leftFixed.setText(title);
				rightFixed.setText(title);
			}
			// 刷新【球面/平面】按钮样式
			leftPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			rightPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			leftPlaneSphere.setText(modeLabel);
			rightPlaneSphere.setText(modeLabel);
			// 刷新【播放/暂停】按钮样式
			if (paused) {
				modeIcon = getResources().getDrawable(R.drawable.play);
			} else {
				modeIcon = getResources().getDrawable(R.drawable.pause);
			}
			leftPlay.setBackgroundDrawable(modeIcon);
			rightPlay.setBackgroundDrawable(modeIcon);
			// 刷新【2D/3D】按钮样式
			if (stereo3d && sideBySide) {
				modeIcon = getResources().getDrawable(R.drawable._3dlr);
				modeLabel = "3D左右";
			}
			else if (stereo3d && !sideBySide) {
				modeIcon = getResources().getDrawable(R.drawable._3dup);
				modeLabel = "3D上下";
			}
			else {
				modeIcon = getResources().getDrawable(R.drawable._2d);
				modeLabel = "2D";
			}
			left2D3D.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			left2D3D.setText(modeLabel);
			right2D3D.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			right2D3D.setText(modeLabel);
			// 刷新【陀螺仪】按钮样式
			if (gyroEnabled) {
				modeIcon = getResources().getDrawable(R.drawable.gyro);
				videoView.setSensorsDisabled(false);
			} else {
				modeIcon = getResources().getDrawable(R.drawable.gyro_close);
				videoView.setSensorsDisabled(true);
			}
			leftGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			rightGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
		} else { // 普通模式下的刷新
			// 刷新【球面】按钮样式，【平面】模式下，【陀螺仪】按钮不可用，默认关闭状态
			if (sphereMode) {
				modeIcon = getResources().getDrawable(R.drawable.sphere);
				modeLabel = "球面";
				normalGyro.setFocusable(true);
				normalGyro.setEnabled(true);
			}
			else
			{
				modeIcon = getResources().getDrawable(R.drawable.plane);
				modeLabel = "平面";
				// The gyro is forced off before its icon is drawn, so the normal layout never
				// shows an active gyro in plane mode.
				gyroEnabled = false;
				normalGyro.setFocusable(false);
				normalGyro.setEnabled(false);
			}
			normalPlaneSphere.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			normalPlaneSphere.setText(modeLabel);
			// 刷新【陀螺仪】按钮样式
			if(gyroEnabled){
				modeIcon = getResources().getDrawable(R.drawable.gyro);
				videoView.setSensorsDisabled(false);
			}
			else{
				modeIcon = getResources().getDrawable(R.drawable.gyro_close);
				videoView.setSensorsDisabled(true);
			}
			normalGyro.setCompoundDrawablesWithIntrinsicBounds(null, modeIcon, null, null);
			// 刷新【播放/暂停】按钮样式
			if (paused)
				normalPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			else
				normalPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
		}
	}
}
