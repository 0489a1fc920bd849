/*
 * Holds process-wide state. onCreate stores this instance for getContext and getAppResources,
 * reads the installed version, and derives the cache root with its art, covers and playlists
 * folders. versionInfo comes from outside through setVersionInfo, and getVersionUrl and
 * getVersionNum fall back when it is absent.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.vr.bean.VersionObject;
import com.vr.vrplayer2.renderer.ThemeHelper;

import java.io.File;
import java.util.Arrays;

import org.videolan.libvlc.LibVlcUtil;

public class VrApplication extends Application {
	
	/**
	 * Null until onCreate runs, so before then getContext returns null and getAppResources throws.
	 */
	private static VrApplication app;
	public static String cacheRoot = null;
	public static String artCacheDir = null;
	public static String coversDir = null;
	public static String playlistsDir = null;
	public static String versionName;
	public static VersionObject versionInfo;
	public static int versionCode = 0;
	public static int layoutMode = 2;
	public static String tempDir = "tmp/";

	public static Context getContext() {
		return app;
    }
	
	public static void applyTheme(Activity activity, int color) {
		ThemeHelper themeUtils = new ThemeHelper(activity);
		themeUtils.init();
		themeUtils.setColor(color);
	}
	
	public static void setVersionInfo(VersionObject versionInfo) {
		VrApplication.versionInfo = versionInfo;
	}
	
	public static String getVersionUrl() {
		return versionInfo != null ? versionInfo.getVersionUrl() : "";
	}
	
	public static String getVersionNum() {
		// Without server info this returns the installed versionName, so MainActivity's update
		// comparison finds no difference.
		return versionInfo != null ? versionInfo.getVersionNum() : versionName;
	}
	
	public static Resources getAppResources() {
		return app.getResources();
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        app = this;
        try {
        	// 初始化版本信息
        	PackageManager pm = getApplicationContext().getPackageManager();
        	PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
        	versionCode = pinfo.versionCode;
        	versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        org.videolan.vlc.a_2.a();
        
        try {
            // The external cache dir is used only when isFroyoOrLater, the a_2.a() check and a
            // non-null getExternalCacheDir() all hold. Otherwise, or on any exception, the path is
            // built from a_2.a plus /Android/data/<package>/cache.
            if (LibVlcUtil.isFroyoOrLater() && org.videolan.vlc.a.a_2.a() && getExternalCacheDir() != null)
                cacheRoot = getExternalCacheDir().getPath();
            else
                cacheRoot = org.videolan.vlc.a.a_2.a + "/Android/data/" + getPackageName() + "/cache";
        } catch (Exception e) {
            cacheRoot = org.videolan.vlc.a.a_2.a + "/Android/data/" + getPackageName() + "/cache";
        }
        artCacheDir = cacheRoot + "/art/";
        coversDir = cacheRoot + "/covers/";
        playlistsDir = cacheRoot + "/playlists/";

        // Only the art and covers folders are created here; playlistsDir is computed but not
        // created.
        for (String path : Arrays.asList(artCacheDir, coversDir)) {
            File f = new File(path);
            if (!f.exists())
                f.mkdirs();
        }
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w("123456", "System is running low on memory");
		org.videolan.vlc.a.b.a().b();
	}
}
