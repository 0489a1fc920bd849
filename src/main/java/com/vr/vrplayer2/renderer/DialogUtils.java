/*
 * Stateless UI and device helpers: sizing a dialog against the screen, converting dp to pixels,
 * formatting times and reading device identifiers.
 */
package com.vr.vrplayer2.renderer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vr.vrplayer2.VrApplication;

import java.util.Locale;

public final class DialogUtils {

    // 按默认比例设置对话框大小
    public static void layoutDialog(Activity activity, Dialog dialog) {
        // Landscape gets 50% by 40% of the screen and portrait 80% by 25%; a 1080 by 1920 portrait
        // screen gives 864 by 480.
        layoutDialog(activity, dialog, 0.5F, 0.4F, 0.8F, 0.25F);
    }

    /**
     * Sizes the dialog's window to fractions of the screen: landWidth and landHeight in
     * landscape, portWidth and portHeight in portrait.
     */
    public static void layoutDialog(Activity activity, Dialog dialog, float landWidth, float landHeight,
            float portWidth, float portHeight) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The fractions apply to the current display's pixels and are truncated, so the size
        // follows the orientation the activity is in right now.
        params.width = (int) (dm.widthPixels * (landscape ? landWidth : portWidth));
        params.height = (int) (dm.heightPixels * (landscape ? landHeight : portHeight));
        dialog.getWindow().setAttributes(params);
    }

    // dp 转 px
    public static int convertToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    // 毫秒转为 00:00:00 格式
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Hours are not wrapped and may run past two digits: 3725000 ms gives 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // Wi-Fi MAC 地址，没有时返回 null
    public static String getMacAddress(Context context) {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(VrApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
