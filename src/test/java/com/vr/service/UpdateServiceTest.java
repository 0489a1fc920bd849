/*
 * Starts UpdateService with the extras app_name and app_url, then polls the notification shadow
 * until notification 0 shows the expected text. One test downloads the URL named in the server's
 * version record and compares the bytes written to ApkFiles.apkFile with the server's update.apk.
 * The other test gives a file that does not exist and expects the failure text and a stopped
 * service.
 */
package com.vr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vr.TestSupport;
import com.vr.network.RemoteApi;
import com.vr.vrplayer2.renderer.ApkFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UpdateService started as the update dialogs start it, downloading from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Rule
    public TestSupport server = new TestSupport();

    /** Starts the service for url and waits until the notification reads text. */
    private static void download(String url, String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, UpdateService.class).putExtra("app_name", "VR").putExtra("app_url", url);
        // create() and then startCommand(flags 0, startId 1) follow the order the system uses to
        // start a service.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(TestSupport.waitFor(() -> {
            Notification n = notifications.getNotification(0);
            // String.valueOf turns a missing text into "null", which never matches, so polling
            // keeps going instead of throwing.
            return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }));
    }

    @Test
    public void downloadsTheVersionRecordsApk() throws Exception {
        // the storage folder is there on a device; Robolectric makes a new one for each test
        ApkFiles.apkFile.getParentFile().mkdirs();
        // The URL comes from the server's version record, so this also checks that the record
        // points at a file the service can download.
        download(RemoteApi.fetchVersionInfo().getVersionUrl(), "下载成功，点击安装");
        // Byte-for-byte equality shows the whole file arrived unchanged.
        assertArrayEquals(Files.readAllBytes(new File(server.dir, "update.apk").toPath()),
                Files.readAllBytes(ApkFiles.apkFile.toPath()));
    }

    @Test
    public void badUrlPostsFailureAndStops() throws Exception {
        // A path the server does not have, on the same server.
        download(RemoteApi.SERVER + "/missing.apk", "下载失败");
        // The service must have stopped itself after the failure.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(UpdateService.class.getName(), stopped.getComponent().getClassName());
    }
}
