/*
 * Hosts the main screen, a sliding side menu beside a container into which showPage swaps one of
 * five pages by index. Each page fragment is created on first use and reused after that. onCreate
 * records the launch time, device model and an Android version label, then sets up the sliding
 * menu and the menu fragment. If a network is available, it also starts a VersionCheckTask thread
 * paired with a MainHandler. onClick serves both the update dialog's buttons and the action bar,
 * and a second back press within two seconds exits through exitApp.
 */
package com.vr.vrplayer2;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.vr.fragments.ContactUsFragment;
import com.vr.fragments.FeedBackFragment;
import com.vr.fragments.LocalManageFragment;
import com.vr.fragments.MenuFragment;
import com.vr.fragments.OnlineManageFragment;
import com.vr.fragments.VersionInfoFragment;
import com.vr.service.UpdateService;
import com.vr.vrplayer2.renderer.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 主界面框架
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate; showPage and the back button both call f() on it, so it must be set
     * before either of them runs.
     */
    public SlidingMenu slidingMenu;
    /**
     * Set to true in onCreate and again in exitApp; nothing in this class reads it.
     */
    public boolean exitRequested;
    private FragmentManager fragmentManager;
    private TextView titleView;
    private ImageView backButton;
    private TextView historyButton;
    private LocalManageFragment localFragment; // 本地管理页面
    private OnlineManageFragment onlineFragment; // 在线管理页面
    private VersionInfoFragment versionFragment; // 版本信息
    private FeedBackFragment feedBackFragment; // 意见反馈
    private ContactUsFragment contactFragment; // 联系我们
    /**
     * Single receiver for onActivityResult; setResultListener replaces any earlier one, and while
     * it is null, results are dropped.
     */
    private OnValuesChangedListener resultListener;
    /**
     * Holds the dialog built by showUpdateDialog; onClick dismisses it for either dialog button,
     * so it must be built before those clicks arrive.
     */
    Dialog dialog;
    String deviceKey;
    /**
     * Because this starts at 0, the first back press is more than 2000 ms later, so it only shows
     * the hint and records its time.
     */
    private long lastBackPress = 0; // KEYCODE_BACK按键连点的时间戳
    /**
     * Starts true on each new instance; onCreate clears it before starting the version check, and
     * both exitApp and the back-key exit set it back to true.
     */
    private boolean updateCheckEnabled = true; // 启动版本更新
    VrApplication app;

    long startTime;
    String timeText = null;
    String deviceModel;
    String androidVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        startTime = System.currentTimeMillis(); // 开始使用时间
        // Formats startTime with a fixed pattern and Locale.CHINA, giving year-month-day and
        // 24-hour hour:minute:second text that does not follow the device locale.
        timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(startTime);
        deviceModel = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        // Maps SDK_INT to a display label. A level above 21 shows its release; one below 5 gets the
        // default label.
        switch (version) {
            case 5:
            case 6:
                androidVersion = "Android 2.0";
                break;
            case 7:
                androidVersion = "Android 2.1.X";
                break;
            case 8:
                androidVersion = "Android 2.2.X";
                break;
            case 9:
            case 10:
                androidVersion = "Android 2.3";
                break;
            case 11:
                androidVersion = "Android 3.0.X";
                break;
            case 12:
                androidVersion = "Android 3.1.X";
                break;
            case 13:
                androidVersion = "Android 3.2";
                break;
            case 14:
            case 15:
                androidVersion = "Android 4.0";
                break;
            case 16:
                androidVersion = "Android 4.1";
                break;
            case 17:
                androidVersion = "Android 4.2";
                break;
            case 18:
                androidVersion = "Android 4.3";
                break;
            case 19:
                androidVersion = "Android 4.4";
                break;
            case 20:
                androidVersion = "Android 4.5";
                break;
            case 21:
                androidVersion = "Android 5.0";
                break;
            default:
                androidVersion = version > 21 ? "Android " + Build.VERSION.RELEASE : "Android 1.6及以下";
                break;
        }

        // applyTheme builds a new ThemeHelper and runs init before setting the purple color.
        VrApplication.applyTheme(this, getResources().getColor(R.color.purple));

        exitRequested = true;
        org.videolan.vlc.d.d().b();

        // 设置侧边菜单视图
        if (findViewById(R.id.menu_frame) == null) {
            // The main layout has no menu_frame, so the menu_frame layout becomes the behind view;
            // the replace into R.id.menu_frame below needs that container to exist.
            setBehindContentView(getLayoutInflater().inflate(R.layout.menu_frame, null));
            // customize the SlidingMenu
            a().a(true);
            a().a(1);
        } else {
            // menu_frame already exists in the main layout, so an empty View fills the behind slot
            // and the menu fragment goes into the existing frame.
            setBehindContentView(new View(this));
            a().a(false);
            a().a(2);
        }

        // customize the SlidingMenu
        slidingMenu = a();
        slidingMenu.i();
        slidingMenu.d(false);
        slidingMenu.a(0.25f);
        slidingMenu.b(0.5f);
        slidingMenu.setBackgroundColor(getResources().getColor(R.color.qiandark));
        // MenuScaleTransformer scales its canvas from 0.75 up to full size as percentOpen goes
        // from 0 to 1.
        slidingMenu.a(new MenuScaleTransformer(this));
        slidingMenu.b(new SlidingMenuScaleTransformer(this));

        // 初始化侧边菜单列表
        fragmentManager = getSupportFragmentManager();
        MenuFragment menuFragment = new MenuFragment();
        // A new MenuFragment replaces whatever occupies menu_frame, on every onCreate.
        fragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        // Fragment页导航
        backButton = (ImageView) findViewById(R.id.ab_back);
        titleView = (TextView) findViewById(R.id.ab_title);
        historyButton = (TextView) findViewById(R.id.ab_history);
        // This activity listens to both bar buttons; onClick tells them apart by view id.
        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);

        app = (VrApplication) getApplication(); // 全局App变量
        // The version check runs only when there is an active, available network; with no network
        // or no ConnectivityManager, this instance makes no check.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (updateCheckEnabled) { // 每次启动APP发送一次检查更新网络请求
                    updateCheckEnabled = false;
                    MainHandler handler = new MainHandler(this);
                    // An empty Message and a MainHandler bound to this activity go to the
                    // VersionCheckTask, which runs on its own thread.
                    Message message = new Message();
                    new Thread(new VersionCheckTask(this, message, handler)).start();
                }
            }
        }
    }

    // 当前版本与服务器版本不一致时弹出升级对话框
    static void showUpdateDialog(MainActivity activity) {
        // Shown only when app is set and versionName differs from getVersionNum(); since
        // getVersionNum() returns versionName until setVersionInfo supplies server data, nothing
        // appears before then. Both buttons report to the activity's onClick, and the dialog is
        // shown before its content view is set.
        if (activity.app != null && !VrApplication.versionName.equals(VrApplication.getVersionNum())) {
            activity.dialog = new Dialog(activity, R.style.MyDialog);
            activity.dialog.show();
            View view = View.inflate(activity, R.layout.custom_dialog_view, null);
            ((TextView) view.findViewById(R.id.dialog_title)).setText("软件升级");
            ((TextView) view.findViewById(R.id.dialog_message)).setText("新版本,建议立即更新使用.");
            Button okButton = (Button) view.findViewById(R.id.dialog_button_ok);
            okButton.setText("立即更新");
            okButton.setOnClickListener(activity);
            Button cancelButton = (Button) view.findViewById(R.id.dialog_button_cancle);
            cancelButton.setText("下次再说");
            cancelButton.setOnClickListener(activity);
            DialogUtils.layoutDialog(activity, activity.dialog);
            activity.dialog.setContentView(view);
        }
    }

    /**
     * 页面切换显示
     * @param index 目标页面索引
     * @param title 当前页面标题
     */
    public final void showPage(int index, String title) {
        switch (index) {
            case 0: // 本地管理
            case 1: // 在线管理
                backButton.setImageDrawable(getResources().getDrawable(R.drawable.menu));
                historyButton.setVisibility(View.VISIBLE);
                break;
            case 2: // 版本信息
            case 3: // 意见反馈
            case 4: // 联系我们
                backButton.setImageDrawable(getResources().getDrawable(R.drawable.back));
                historyButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        slidingMenu.f(); // 始终收起侧边栏
        titleView.setText(title);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0: // 本地管理
                if (localFragment == null) {
                    localFragment = new LocalManageFragment();
                }
                transaction.replace(R.id.container, localFragment);
                break;
            case 1: // 在线管理
                if (onlineFragment == null) {
                    onlineFragment = new OnlineManageFragment();
                }
                transaction.replace(R.id.container, onlineFragment);
                break;
            case 2: // 版本信息
                if (versionFragment == null) {
                    versionFragment = new VersionInfoFragment();
                }
                transaction.replace(R.id.container, versionFragment);
                break;
            case 3: // 意见反馈
                if (feedBackFragment == null) {
                    feedBackFragment = new FeedBackFragment();
                }
                transaction.replace(R.id.container, feedBackFragment);
                break;
            case 4: // 联系我们
                if (contactFragment == null) {
                    contactFragment = new ContactUsFragment();
                }
                transaction.replace(R.id.container, contactFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    public final void setResultListener(OnValuesChangedListener listener) {
        this.resultListener = listener;
    }

    public final void exitApp() {
    	// 发送APP使用信息
    	new SendPhoneInfoThread(this).start();
        updateCheckEnabled = true;
        finish();
        exitRequested = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode and resultCode reach the listener; the result Intent is not passed on.
        if (resultListener != null) {
            resultListener.onValuesChanged(requestCode, resultCode);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                dialog.dismiss();
                Intent versionIntent = new Intent(MainActivity.this, UpdateService.class);
                versionIntent.putExtra("app_name",  getResources().getString(R.string.app_name));
                // getVersionUrl() returns an empty string when setVersionInfo has not supplied
                // server data.
                versionIntent.putExtra("app_url", VrApplication.getVersionUrl());
                startService(versionIntent);
                break;
            case R.id.dialog_button_cancle:
                dialog.dismiss();
                break;
            case R.id.ab_back: // 显示侧边菜单栏或返回
                slidingMenu.f();
                // The keyboard is hidden only when the feedback page exists and its isInputFocused()
                // returns true.
                if (feedBackFragment != null && feedBackFragment.isInputFocused()) { // 隐藏输入法
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.ab_history: // 跳转至播放历史记录
                Intent historyIntent = new Intent(this, PlayHistoryActivity.class);
                // After starting the activity, control falls through into default, which only
                // breaks.
                startActivity(historyIntent);
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Worked example: with a press at 10000 ms and the next at 11500 ms, the gap of 1500 is
    	// not over 2000, so the app exits. At 12500 ms instead, the gap is 2500, so the hint shows
    	// again and 12500 becomes the new reference. Back is consumed by returning true, and other
    	// keys go to the superclass.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		long currentTime = System.currentTimeMillis();
    		if (currentTime - lastBackPress > 2000) { // 两次点击间隔太长(超过2秒)
    			Toast.makeText(getApplicationContext(), "连续按两次退出", Toast.LENGTH_SHORT).show();
    			lastBackPress = currentTime; // 重置点击时间
    		} else {
    			exitApp();
                updateCheckEnabled = true;
    			finish();
    		}
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session follows the activity lifecycle: it resumes here and pauses in
        // onPause, each after the superclass call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
