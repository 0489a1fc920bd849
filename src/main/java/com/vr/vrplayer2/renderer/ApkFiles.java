package com.vr.vrplayer2.renderer;

import android.os.Environment;

import com.vr.vrplayer2.VrApplication;

import java.io.File;

public final class ApkFiles {
    // 升级安装包的下载位置: external storage when mounted, else the app's cache folder
    public static File apkFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? Environment.getExternalStorageDirectory() : VrApplication.getContext().getCacheDir(), "update.apk");
}
