/*
 * Runs the whole start-up path once and prints its results for a person to look at. It asserts
 * nothing. WelcomeActivity is driven in 100 ms looper steps until it queues its next activity, and
 * that intent builds MainActivity. MainActivity gets about two seconds of sleeping and idling,
 * then its visible texts are printed and its decor view is drawn into a bitmap.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vr.apiserver.ApiServer;
import com.vr.network.RemoteApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, Robolectric: `mvn -q test -Dtest=AppStart`.
 * Starts the API stand-in in-process unless -Dvr.server is given, launches WelcomeActivity with
 * the launcher intent, lets the welcome animation end, opens the MainActivity it starts, prints
 * the texts on screen and writes target/app-start.png. Surefire's default pattern skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("vr.server") == null) {
            // Port 0 lets the system choose, and the bound port is read back for SERVER.
            int port = ApiServer.start(0, new File("stubs/apiserver-data")).getAddress().getPort();
            RemoteApi.SERVER = "http://127.0.0.1:" + port;
        }
        System.out.println("API server: " + RemoteApi.SERVER);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.vr.vrplayer2", WelcomeActivity.class.getName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // At most 50 steps of 100 ms, so up to five seconds of looper time for the welcome screen.
        for (int i = 0; i < 50 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("Welcome screen started: " + next);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each round sleeps 100 ms in real time so background threads can post results, then runs
        // what they posted. Twenty rounds make about two seconds.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a width or height of zero, which a view that was never laid out
        // would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints each non-empty text with a two-space indent. A
     * view that is not VISIBLE is skipped with all its children. Buttons and edit fields are
     * TextViews, so their texts print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
