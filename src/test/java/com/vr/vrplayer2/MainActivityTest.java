/*
 * Drives the app from the launcher through the main menu and out again, then checks the update
 * offer. Robolectric builds each activity, the shadow looper runs posted work, and the TestSupport
 * rule's waitFor polls for anything that happens after a call returns. The first test follows the
 * intent WelcomeActivity starts into MainActivity, clicks each menu entry to check its fragment
 * and title, and then reads the usage record written on exit. The second test checks the
 * server-version dialog and the service its OK button starts.
 */
package com.vr.vrplayer2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.vr.TestSupport;
import com.vr.fragments.ContactUsFragment;
import com.vr.fragments.FeedBackFragment;
import com.vr.fragments.LocalManageFragment;
import com.vr.fragments.OnlineManageFragment;
import com.vr.fragments.VersionInfoFragment;
import com.vr.network.RemoteApi;
import com.vr.service.UpdateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule's read() gives the record file contents that are checked after exit.
     */
    @Rule
    public TestSupport api = new TestSupport();

    /** Jobs 1 and 2: the launch reaches the menu, each entry shows its page, exit reports usage. */
    @Test
    public void launchMenuPagesAndExit() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.vr.vrplayer2", WelcomeActivity.class.getName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // The start may come after setup returns, so the test polls. peek leaves the intent queued
        // for getNextStartedActivity to take.
        assertTrue(TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building MainActivity from the exact intent WelcomeActivity sent keeps any extras that
        // intent carried.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menu_listview);
        // titles[i] and pages[i] pair up by adapter position.
        String[] titles = {"本地视频", "在线视频", "版本信息", "问题反馈", "联系我们"};
        Class<?>[] pages = {LocalManageFragment.class, OnlineManageFragment.class, VersionInfoFragment.class,
                FeedBackFragment.class, ContactUsFragment.class};
        assertEquals(titles.length, menu.getAdapter().getCount());
        TextView title = (TextView) main.findViewById(R.id.ab_title);
        // Walking from the last entry to the first, each click replaces the page that the previous
        // click left in the container.
        for (int i = titles.length - 1; i >= 0; i--) {
            TextView label = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.lv_item_textView);
            assertEquals(titles[i], label.getText().toString());
            // The view is null, and the position and id are both i.
            menu.performItemClick(null, i, i);
            // Runs the posted fragment transaction, so findFragmentById sees the new page.
            ShadowLooper.idleMainLooper();
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(pages[i], page.getClass());
            assertEquals(titles[i], title.getText().toString());
        }

        // Keys other than back are left to the system, e.g. the volume.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
        // The usage record arrives asynchronously, so the test polls until the file has content
        // before reading it.
        assertTrue(TestSupport.waitFor(() -> !api.read("viewrecords.txt").isEmpty()));
        String record = api.read("viewrecords.txt");
        // Records are tab-separated key=value pairs, the form ApiServer appends, so StartTime must
        // come first and TelphoneInfo must sit between other pairs. The record itself is the
        // failure message.
        assertTrue(record, record.startsWith("StartTime=" + main.timeText + "\t"));
        assertTrue(record, record.contains("\tTelphoneInfo=" + Build.MODEL + "\t"));
    }

    /** Job 3: a server version unlike the installed 1.0 brings the dialog; update starts UpdateService. */
    @Test
    public void differingServerVersionOffersUpdate() throws Exception {
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
                .setup();
        // The dialog appears only once the version check answers, so the test polls for it.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedService takes the service intent that the OK button started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(RemoteApi.SERVER + "/update.apk", service.getStringExtra("app_url"));
    }
}
