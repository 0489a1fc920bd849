/*
 * Shows the play history as a list loaded page by page. onResume clears the items and the
 * all-loaded flag, adds the loading footer and starts LoadHistoryPageThread at loadOffset. The
 * scroll, click and long-click listeners and the handler are separate classes given this activity,
 * so they share its package-visible fields and call its static helpers. playItem picks the player
 * activity for the entry at selectedIndex; the resume dialog reaches it through onClick, and
 * playFromStart calls it directly.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vr.adapter.HistoryAdapter;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.renderer.ActivityHelper;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.util.ArrayList;

public class PlayHistoryActivity extends Activity implements View.OnClickListener{

	TextView emptyView; // 无历史记录提示文本
	TextView clearButton; // 清空播放历史按钮
	/**
	 * playItem and the OK button both read historyItems at this index, so it must point at a
	 * loaded entry before either of them runs.
	 */
	int selectedIndex; // 选中播放列表项索引
	ListView historyList;
	HistoryAdapter historyAdapter;
	ArrayList<VideoInfo> historyItems;
	View footerView; // 正在加载控件
	/**
	 * Never changed in this class; onResume passes it to loadHistory on each resume.
	 */
	private int loadOffset = 0; // 历史记录分页加载偏移量
	private final int pageSize = 10; // 历史记录每页加载条目
	/**
	 * Paging flags shared with the listener and loader classes; allLoaded is set through
	 * markAllLoaded and cleared on each resume.
	 */
	boolean atListEnd = false; // 列表是否已滚动到底部
	boolean pageLoading = false; // 是否正在加载一页历史记录
	boolean allLoaded = false;
	int screenWidth; // 屏幕宽度
	Handler handler = new PlayHistoryHandler(this);
	Dialog dialog = null;
	ActivityHelper historyDb; // 历史记录数据库帮助类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_play_history);
		VrApplication.applyTheme(this, 0);

		// Any failure while building the helper is swallowed, which leaves historyDb null for
		// later users.
		try {
			historyDb = new ActivityHelper(getApplicationContext());
		} catch (Exception e) {
		}
		historyItems = new ArrayList();

		ImageView backButton = (ImageView) findViewById(R.id.back_btn);
		clearButton = (TextView) findViewById(R.id.clear_history);
		historyList = (ListView) findViewById(R.id.history_list);
		emptyView = (TextView) findViewById(R.id.no_history);
		footerView = View.inflate(getApplicationContext(), R.layout.start_load, null);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		historyList.setOnScrollListener(new PlayHistoryScrollListener(this));
		historyList.setOnItemClickListener(new PlayHistoryItemClickListener(this));
		historyList.setOnItemLongClickListener(new PlayHistoryItemLongClickListener(this));
	}

	/**
	 * Sets the flag. onResume clears it when it reloads from the start.
	 */
	static void markAllLoaded(PlayHistoryActivity activity) {
		activity.allLoaded = true;
	}

	// 弹出删除历史记录对话框
	static void showDeleteDialog(PlayHistoryActivity activity, View view, int position) {
		activity.dialog = new Dialog(activity, R.style.MyDialog);
		View dialogView = View.inflate(activity, R.layout.dial_delete_history, null);
		TextView deleteView = (TextView) dialogView.findViewById(R.id.dialog_dele_tv);
		TextView cancelView = (TextView) dialogView.findViewById(R.id.dialog_cancel_tv);
		deleteView.setOnClickListener(new SlideOutClickListener(activity, view, position));
		cancelView.setOnClickListener(new DismissPopupClickListener(activity));
		activity.dialog.setContentView(dialogView);
		DialogUtils.layoutDialog(activity, activity.dialog, 0.4F, 0.2F, 0.7F, 0.15F);
		activity.dialog.show();
	}

	// 弹出继续播放或重新播放的选择对话框
	static void showResumeDialog(PlayHistoryActivity activity) {
		activity.dialog = new Dialog(activity, R.style.MyDialog);
		activity.dialog.show();
		View view = View.inflate(activity.getApplicationContext(), R.layout.custom_dialog_view, null);
		Button okButton = (Button) view.findViewById(R.id.dialog_button_ok);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_button_cancle);
		okButton.setOnClickListener(activity);
		cancelButton.setOnClickListener(activity);
		DialogUtils.layoutDialog(activity, activity.dialog);
		activity.dialog.setContentView(view);
	}

	/**
	 * Matches the resume dialog's cancel path, starting the selected entry at 0 without asking.
	 */
	static void playFromStart(PlayHistoryActivity activity) {
		activity.playItem(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_button_ok:
				dialog.dismiss();
				// 继续播放历史记录文件
				playItem(historyItems.get(selectedIndex).getHasPlayedProgress());
				break;
			case R.id.dialog_button_cancle:
				dialog.dismiss();
				// 重新开始播放该文件
				playItem(0);
				break;
			case R.id.back_btn: // 返回上一页
				finish();
				break;
			case R.id.clear_history: // 清空播放历史
                // Clearing is posted to the handler rather than run inline, so it happens on a
                // later turn of that handler's queue, after this click returns.
                handler.post(new ClearHistoryTask(this));
				break;
			default:
				break;
		}
	}

    /**
     * 历史记录条目播放
     * @param startPositon 起始播放位置
     */
    final void playItem(int startPositon) {
        // A type 0 entry is local: if MediaStore's external video table has a row whose _data
        // equals the URL, VideoPlayActivity plays it, and otherwise VLCPlayActivity does. For
        // other types, VideoPlayActivity is used when the URL contains .m3u8 (a path ending in
        // live.m3u8, say) and VLCPlayActivity otherwise. sharpMode and fileMode are always 0, and
        // the receiver must read the key startPositon with this spelling.
        VideoInfo videoInfo = historyItems.get(selectedIndex);
        String URL = videoInfo.getUrl();
        int fileTag = videoInfo.getType();

        Class<?> activityClass = null;
        if (fileTag == 0) { // 本地视频文件
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[] { videoInfo.getUrl() }, null);
            // The loop breaks after its first row, so it only tests whether any row matched.
            while (cursor.moveToNext()) {
                activityClass = VideoPlayActivity.class;
                break;
            }
            if(activityClass == null) {
                activityClass = VLCPlayActivity.class;
            }
            cursor.close();
        } else { // 直播m3u8或音频直链文件
            if(URL.contains(".m3u8")) {
                activityClass = VideoPlayActivity.class;
            } else {
                activityClass = VLCPlayActivity.class;
            }
        }

        Intent intent = new Intent(PlayHistoryActivity.this, activityClass);
        intent.putExtra("sharpMode", 0);
        intent.putExtra("fileMode", 0);
        intent.putExtra("startPositon", startPositon);
        intent.putExtra("URL", URL);
        intent.putExtra("imageUrl", videoInfo.getImageUrl());
        intent.putExtra("title", videoInfo.getName());
        intent.putExtra("type", videoInfo.getType());
        startActivity(intent);
    }

    /**
     * @description 分页加载记录
     * @param offset 偏移量
     */
    final void loadHistory(int offset) {
		// Returns at once; the page is read on a new LoadHistoryPageThread.
		new LoadHistoryPageThread(this, offset).start(); // 开启线程加载历史记录
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PlayHistoryPage");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The list and allLoaded are reset before the first page is requested, so each resume
		// rebuilds from the start.
		historyItems.clear();
		allLoaded = false;
		historyList.addFooterView(footerView);
		loadHistory(loadOffset);
		super.onResume();
		MobclickAgent.onPageStart("PlayHistoryPage");
		MobclickAgent.onResume(this);
	}

}
