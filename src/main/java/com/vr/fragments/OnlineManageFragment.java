/*
 * Lists online videos page by page through VideoLoadTask and plays a chosen row in
 * VideoPlayActivity or VLCPlayActivity. onCreateView builds the list view, the image loader and
 * the connectivity manager. onActivityCreated then reads the network and, on WiFi or after the
 * user agreed to use mobile data, clears the list and loads a page. Every dialog button routes to
 * onClick, which dismisses the dialog afterwards. onStop cancels an unfinished fetch and onStart
 * starts it again, while results from the WiFi settings screen arrive in onValuesChanged.
 */
package com.vr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.MainActivity;
import com.vr.vrplayer2.OnValuesChangedListener;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.VLCPlayActivity;
import com.vr.vrplayer2.VideoPlayActivity;
import com.vr.vrplayer2.renderer.ActivityHelper;
import com.vr.vrplayer2.renderer.DialogUtils;
import com.vr.xview.XListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 在线视频管理Fragment
 */
public class OnlineManageFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,OnValuesChangedListener{

	MainActivity activity;
	XListView videoListView;
	/**
	 * Set to null in onStop.
	 */
	VideoThumbnailAdapter loader;
	/**
	 * Built in onCreateView with memory and disk caching enabled, and with the target view reset
	 * before each load.
	 */
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	/**
	 * Holds only the most recently built dialog. onClick dismisses whichever one this refers to.
	 */
	private Dialog dialog;
	/**
	 * Shown with a WiFi icon above its text when there is no network, or when on mobile data
	 * before the user has agreed to use it.
	 */
	private TextView noWorkPrompt;
	private ConnectivityManager connectivityManager;
	RelativeLayout loadingLayout;
	/**
	 * 接受用户输入的自定义url
	 */
	private EditText urlInput;
	/**
	 * 异步任务，用于加载视频列表
	 */
	private VideoLoadTask fetchTask;
	
	ActivityHelper helper;
	/**
	 * 视频列表
	 */
	ArrayList videoList = null;
	/**
	 * 分页用记录当前的页码
	 */
	int page = 0;
	/**
	 * 分页用记录获取的页大小
	 */
	int pageSize = 10;
	
	/**
	 * True once an active network of mobile or WiFi type has been seen.
	 */
	boolean networkReady = false;
	
	/**
	 * True on WiFi, or on mobile data after the user chose to continue. A load starts only when
	 * this and networkReady are both true.
	 */
	boolean onWifi = false;
	
	/**
	 * An index into videoList for the tapped row: the list position minus one.
	 */
	int selectedItem = 0;
	
	/**
	 * The start offset that the dialog_button_ok choice plays from. The dialog_button_cancle
	 * choice passes 0 instead.
	 */
	int resumePosition = 0;

	/**
	 * The trimmed text from the URL dialog, played by playVideo in mode 1.
	 */
	String inputUrl = null;
	
	/**
	 * Cleared when the user presses continue and not set back to true anywhere in this class, so
	 * later views skip the mobile-data question.
	 */
	private boolean showWifiPrompt = true;
	
	/**
	 * -1 before any prompt, 0 for no network, 1 for mobile data. It chooses the text that
	 * dialog_button_cancel writes.
	 */
	private int promptType=-1;
	
	boolean loadingStarted = false;
	
	/**
	 * Chooses the start argument when onStart restarts a cancelled fetch: videoList.size() if
	 * true, page otherwise.
	 */
	boolean dataLoaded = false;
	
	/**
	 * Set in onStop when a fetch was cut off before it finished.
	 */
	private boolean fetchCancelled = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// promptType records which message the cancel button writes back later.
		if (connectivityManager != null) {
			
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			
			// With no network, the prompt shows immediately and the WiFi dialog opens without a
			// continue button. The prompt text is written only when a button is pressed.
			if (activeNetInfo == null) {
				
				networkReady = false;
				
				promptType=0;
				
				Drawable icon =  getResources().getDrawable(R.drawable.wifi);
				
				noWorkPrompt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				
				noWorkPrompt.setCompoundDrawablePadding(15);
				
				noWorkPrompt.setVisibility(View.VISIBLE);
			
				// Type 1 asks only whether to open WiFi.
				showNetworkDialog(1);
				
			}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				
				// After the user once chose to continue on mobile data, showWifiPrompt is false,
				// so a recreated view hides the prompt instead of asking again, and loads.
				networkReady = true;
				
				onWifi = !showWifiPrompt;
				
				if (showWifiPrompt) {
					
					promptType=1;
					
					Drawable icon =  getResources().getDrawable(R.drawable.wifi);
					
					noWorkPrompt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
					
					noWorkPrompt.setCompoundDrawablePadding(15);
					
					noWorkPrompt.setVisibility(View.VISIBLE);
					
					// Type 2 adds the continue button, which sets showWifiPrompt to false and
					// loads the list.
					showNetworkDialog(2);
				}else {
					noWorkPrompt.setVisibility(View.GONE);
				}
			}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
				
				onWifi = true;
				networkReady = true;
			}
		}
		
		// Another network type sets neither flag here, so whether a load starts depends on values
		// left from an earlier view.
		if (networkReady && onWifi) {
			// Clearing first keeps rows from being added twice when the page is loaded again.
			videoList.clear();
			loadingLayout.setVisibility(View.VISIBLE);
			loadVideoList(page,pageSize);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		activity = (MainActivity) getActivity();

		View view = inflater.inflate(R.layout.fragment_onlinemanage, null);
		
		noWorkPrompt = (TextView) view.findViewById(R.id.no_work_prompt);
	
		videoListView = (XListView) view.findViewById(R.id.xlistview);
		
		loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_pb_rl);
		
		helper = new ActivityHelper(activity);

		// init runs before the load listener is attached.
		videoListView.init();
		
		// OnlineLoadListener receives the fragment, so it can reach its paging fields.
		videoListView.setLoadListener(new OnlineLoadListener(OnlineManageFragment.this));
		
		// Registers this fragment with MainActivity as its OnValuesChangedListener. The
		// onValuesChanged method checks for request code 0, the code that onClick passes to
		// startActivityForResult.
		activity.setResultListener(OnlineManageFragment.this);
		
		connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Each new view starts with an empty list, so the video rows are rebuilt from the network
		// each time.
		videoList = new ArrayList();
		
		// A new view loads from onActivityCreated, not from a fetch cancelled earlier.
		fetchCancelled = false;
		
		imageLoader = ImageLoader.getInstance();
		
		// The true argument asks StorageUtils for a cache directory that may be on external
		// storage.
		File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity, true);
        
        // The memory cache is an LRU of 4 * 1024 * 1024 = 4,194,304 bytes, and only one size of
        // each image is kept in memory. The disk cache has no size limit, and its file names are
        // MD5 hashes of the image URIs.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(4 * 1024 * 1024))
                .denyCacheImageMultipleSizesInMemory().diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(activity)).build();
        
		imageLoader.init(configuration);
		
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
			
		videoListView.setOnItemClickListener(this);
			
		return view;
	}

	/**
	 * 根据当前网络状态刷新提示,网络可用时重新加载视频列表
	 */
	@Override
	public final void onValuesChanged(final int requestCode,final int resultCode) {
		
		// Only reacts to the WiFi settings' request 0 coming back cancelled. No network clears
		// networkReady. Mobile data sets networkReady, and onWifi only if the user chose to continue
		// on it, so otherwise it only refreshes the prompt text and does not reload the list.
		if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
		
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			
			if (activeNetInfo == null) {
				
				networkReady = false;
				
				Drawable icon =  getResources().getDrawable(R.drawable.wifi);
				
				noWorkPrompt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				
				noWorkPrompt.setCompoundDrawablePadding(15);
				
				noWorkPrompt.setVisibility(View.VISIBLE);
				
				noWorkPrompt.setText("亲,没有网络!\n"+"请确保有网络,再来看看!");
				
			}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				
				// Unlike onActivityCreated, this branch shows the WiFi prompt even after the user
				// chose to continue on mobile data. In that case onWifi is true and the list still
				// reloads beneath the prompt.
				networkReady = true;
				
				onWifi = !showWifiPrompt;
				
				Drawable icon =  getResources().getDrawable(R.drawable.wifi);
				
				noWorkPrompt.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				
				noWorkPrompt.setCompoundDrawablePadding(15);
				
				noWorkPrompt.setVisibility(View.VISIBLE);
			
				noWorkPrompt.setText("WiFi不可用,看视频很耗流量!\n"+"请打开WiFi,再来看看!");
				
			}else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
				
				onWifi = true;
				
				networkReady = true;
				
				noWorkPrompt.setVisibility(View.GONE);
			}
			
			if (networkReady && onWifi) {
			
				videoList.clear();
			
				loadingLayout.setVisibility(View.VISIBLE);
			
				loadVideoList(page,pageSize);
			}
		}
	}

	
	@Override
	public void onStop() {

		// Cancelling here stops a running fetch from touching a view that is no longer visible;
		// fetchTask is cleared so a later load builds a new task, and onStart runs it again.
		loader = null;
		
		if (fetchTask != null && !fetchTask.isCancelled()) {
			
			// True while the task is PENDING or RUNNING. A task that has FINISHED is not restarted
			// by onStart.
			fetchCancelled = fetchTask.getStatus() != AsyncTask.Status.FINISHED;
			
			fetchTask.cancel(true);
			
            fetchTask = null;
        }
		
		super.onStop();
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		
		// A fetch that onStop cancelled before its result came is started again: the same page,
		// or the next one for a load-more.
		if (fetchCancelled) {
			
			fetchCancelled = false;
			
			// For example, with dataLoaded true and 20 rows present, 20 is passed; with dataLoaded
			// false, page is passed, and page starts at 0.
			loadVideoList(dataLoaded ? videoList.size() : page, pageSize);
		}
	}
	
	/**
	 * Builds a new VideoLoadTask on every call, because an AsyncTask can be executed only once.
	 * fetchTask keeps the latest task so that onStop can cancel it. The task receives the start
	 * index and the size as its parameters.
	 */
	final void loadVideoList(int pageIndex,int pagesize){
		
		fetchTask = new VideoLoadTask(OnlineManageFragment.this);
		
		fetchTask.execute(pageIndex, pagesize);
		
	}
	
	/**
	 * The dialog's ok button reaches onClick as dialog_btn_ok. Its cancel button,
	 * dialog_btn_cancle, has no case there and only dismisses the dialog.
	 */
	final void showUrlDialog(){
		
		dialog = new Dialog(activity, R.style.MyDialog);
		
		View view = View.inflate(activity, R.layout.dial_content, null);
		
		Button okButton = (Button) view.findViewById(R.id.dialog_btn_ok);
		
		Button cancleButton = (Button) view.findViewById(R.id.dialog_btn_cancle);
		
		urlInput = (EditText) view.findViewById(R.id.get_url);
		
		// Passes the hint through toHalfWidth, so any full-width letters or punctuation in it show
		// as ASCII.
		urlInput.setHint(toHalfWidth("请输入网络地址: 如: http://、mms://或 rtsp://"));
		
		okButton.setOnClickListener(this);
		
		cancleButton.setOnClickListener(this);
		
		dialog.setContentView(view);	
		
		DialogUtils.layoutDialog(activity,dialog,0.6f,0.5f,0.95f,0.3f);
		
		dialog.show();
		
	}

	/**
	 * Converts full-width forms to ASCII. 12288, the ideographic space, becomes 32. Characters
	 * from 65281 to 65374 drop by 65248, so 65306, the full-width colon, becomes 58, which is ':'.
	 * All other characters are left as they are.
	 */
	private static String toHalfWidth(String fullWidthStr) {
		 
		char[] c = fullWidthStr.toCharArray();	

		for (int i = 0; i < c.length; i++) {
		
			if (c[i] == 12288){
		
				c[i] = (char) 32;
				
				continue;	
			}
		
			if (c[i] > 65280&& c[i] < 65375){
				
				c[i] = (char) (c[i] - 65248);
				
			}
			
		}
		
		return new String(c);
		
	}
	
	private void showNetworkDialog(int showType){
		
		 dialog = new Dialog(activity, R.style.MyDialog);
		 
		 // The dialog is shown before its content view is set. The layout and content are applied
		 // to a dialog that is already visible.
		 dialog.show();
		
		 View view = View.inflate(activity, R.layout.dialog_content, null);
		
		 Button okButton = (Button) view.findViewById(R.id.dialog_button_open);
		 
		 Button cancelButton = (Button) view.findViewById(R.id.dialog_button_cancel);
		
		 TextView messageView = (TextView) view.findViewById(R.id.dialog_msg);
		
		 if (showType == 1) {
			 
			 messageView.setText("是否打开WiFi?");
		 }
		 
		 else if(showType == 2){
			 
			 String prompt = "是否打开WiFi?\n(继续表示继续用2G/3G流量看视频)";
			 SpannableString span = new SpannableString(prompt);
			 int firstLineSize = DialogUtils.convertToPx(activity, 18);
			 int secondLineSize = DialogUtils.convertToPx(activity, 14);
			 // The span offsets are tied to this exact string: chars 0–8 are the first line at
			 // 18dp and the text from 10 to the end is 14dp. Changing the text means recounting them.
			 span.setSpan(new AbsoluteSizeSpan(firstLineSize), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 span.setSpan(new AbsoluteSizeSpan(secondLineSize), 10, prompt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 messageView.setText(span);
			 
			 Button continueButton = (Button) view.findViewById(R.id.dialog_button_continue);
			 
			 View devideLineView = view.findViewById(R.id.devide_line_v);
			 
			 continueButton.setVisibility(View.VISIBLE);
			 
			 devideLineView.setVisibility(View.VISIBLE);
			 
			 continueButton.setOnClickListener(this);
		 }
	
		 okButton.setOnClickListener(this);
		
		 cancelButton.setOnClickListener(this);	
		
		 DialogUtils.layoutDialog(activity, dialog);
		
		 // Every button's click goes to onClick, which dismisses this dialog after acting.
		 dialog.setContentView(view);	
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			int position, long id) {

		// List positions are shifted by one row; the header row (-1) does nothing. The row right
		// after the last video opens the custom URL dialog instead of playing.
		selectedItem = position-1;
		
		// A tap on the header, at position 0, gives -1 and falls through both tests without doing
		// anything.
		if (selectedItem >= 0 && selectedItem < videoList.size()) {
			
			// Starts PlaytimeLoadThread for the chosen row instead of calling playVideo here.
			new PlaytimeLoadThread(OnlineManageFragment.this).start();
			
		}else if(selectedItem == videoList.size()){
		
			showUrlDialog();		
		}
	}
	
	/**
	 * Mode 0 plays videoList[selectedItem], and mode 1 plays inputUrl. A URL containing ".m3u8"
	 * anywhere opens VideoPlayActivity, and any other URL opens VLCPlayActivity.
	 */
	final void playVideo(int resumePosition,int playMode){
		
		Class playerClass = null;
		
		Intent intent = new Intent();
		
		intent.putExtra("fileMode", 0);
		
		intent.putExtra("sharpMode", 1);
		
		// The key "startPositon" is used exactly as spelled. A player reading the start position
		// must use the same string.
		intent.putExtra("startPositon", resumePosition);
		
		if (playMode == 0) {
			
			VideoInfo info = (VideoInfo) videoList.get(selectedItem);
		
			String url = info.getUrl();
			
			// Takes the text from the last dot of the whole URL. For ".../clip.mp4" this appends
			// ".mp4" to the title, and a URL with no dot adds nothing.
			int index = url.lastIndexOf(".");
			
			String extension = "";
			
			if (index != -1) {
				
				extension = url.substring(index);
			}
			
			if (url.contains(".m3u8")) {
				
				playerClass = VideoPlayActivity.class;
			}else {
				
				playerClass = VLCPlayActivity.class;
			}
			
			intent.putExtra("imageUrl",info.getImageUrl());
			
			intent.putExtra("title",info.getName()+extension);
			
			intent.putExtra("URL",url);
			
		}else if (playMode == 1) {
			
			if (inputUrl.contains(".m3u8")) {
				
				playerClass = VideoPlayActivity.class;
			}else {
				
				playerClass = VLCPlayActivity.class;
			}
			
			intent.putExtra("URL",inputUrl);
			
			// Marks a single typed address, as opposed to a row from the list.
			intent.putExtra("singleUrl",true);
		}
		
		intent.putExtra("type", 1);
		
		intent.setClass(activity, playerClass);
		
		startActivity(intent);
	}
	
	
	/**
	 * One handler for every dialog button. After any case, including the default, the dialog in
	 * the dialog field is dismissed.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.dialog_button_open:
			
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			
			// Started through the activity with request code 0. The result comes back to
			// onValuesChanged, which acts only on RESULT_CANCELED.
			activity.startActivityForResult(intent, 0);
			
			break;
			
		case R.id.dialog_button_cancel:
			
			// Writes the prompt text that matches the last network state, as recorded by
			// onActivityCreated.
			if (promptType==0) { 
				 noWorkPrompt.setText("亲,没有网络!\n"+"请确保有网络，再来看看!");
			}else if (promptType == 1) {
				noWorkPrompt.setText("WiFi不可用,看视频很耗流量!\n"+"请打开WiFi,再来看看!");
			}
		
			break;
			
		case R.id.dialog_button_continue:
			
			// Sets both flags directly, so the test below is always met and the list loads now.
			onWifi = true;
			
			networkReady = true;
			
			showWifiPrompt = false;
			  
			noWorkPrompt.setVisibility(View.GONE);
			
			if (networkReady && onWifi) {
				
				videoList.clear();
			
				loadingLayout.setVisibility(View.VISIBLE);
			
				loadVideoList(page,pageSize);
			}
			
			break;
			
		case R.id.dialog_button_ok:

			// Both resume choices play the row held in selectedItem. This one starts at
			// resumePosition, and dialog_button_cancle starts at 0.
			playVideo(resumePosition, 0);
			
			break;
			
		case R.id.dialog_button_cancle:
			
			playVideo(0, 0);
			
			break;
			
		case R.id.dialog_btn_ok:
			
			// Trimming makes input of only spaces empty, so it is rejected by the toast below.
			inputUrl = urlInput.getText().toString().trim();
			
			if (TextUtils.isEmpty(inputUrl)) {
				
				Toast.makeText(activity, "视频地址不能为空!"+"请输入一个有效的视频地址!",Toast.LENGTH_SHORT).show();
				
			}else{
				
				new CachedPlaytimeThread(OnlineManageFragment.this).start();
			}
			
			break;

		default:
			break;
		}
		// Also runs after the empty-URL toast, so the URL dialog closes and has to be opened again
		// from the list.
		dialog.dismiss();
	}
	
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page name, so Umeng can time the page.
		MobclickAgent.onPageStart("OnlineManagePage");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("OnlineManagePage");
		super.onPause();
	}
	
	long lastRequestTime = 0;
}
