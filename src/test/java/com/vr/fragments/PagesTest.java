/*
 * Opens MainActivity at a chosen menu entry and checks three pages. These are the version check
 * (its dialog, toasts and timeout), the feedback form (its submission against the server's message
 * file) and the contact page's four lines. The server comes from the TestSupport rule. Its
 * version.json decides whether an update is offered, and stopping it drives the failure path.
 */
package com.vr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vr.TestSupport;
import com.vr.vrplayer2.MainActivity;
import com.vr.vrplayer2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version, feedback and contact pages, each opened from MainActivity's menu list. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public TestSupport server = new TestSupport();

    /** MainActivity with the menu entry at position chosen. */
    private static Activity open(int position) {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.menu_listview);
        // Only a position and id are given, with no row view. Idling the main looper runs the
        // queued work, so the page is in place on return.
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps "检查更新" and waits until the check's progress bar is hidden again. */
    private static void checkVersion(Activity activity) throws Exception {
        activity.findViewById(R.id.vi_version).performClick();
        View progress = activity.findViewById(R.id.checkversion_progressb);
        // The progress bar going back to GONE is taken as the end of the check.
        assertTrue(TestSupport.waitFor(() -> progress.getVisibility() == View.GONE));
    }

    private static String okText(Dialog dialog) {
        return ((Button) dialog.findViewById(R.id.dialog_button_ok)).getText().toString();
    }

    @Test
    public void versionPageChecksAgainstServer() throws Exception {
        Activity activity = open(2);
        assertEquals("版本信息", ((TextView) activity.findViewById(R.id.ab_title)).getText().toString());
        // the start-up check's dialog comes first; the page's own check follows it
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // Dismissing the start-up dialog makes any later latest dialog belong to the page's own
        // check.
        ShadowDialog.getLatestDialog().dismiss();

        checkVersion(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the server's starting version.json the check offers an update, which the OK
        // button's text shows.
        assertEquals("更新", okText(dialog));

        server.write("version.json", "{\"VersionUrl\": \"{server}/update.apk\", \"VersionNum\": \"1.0\"}");
        checkVersion(activity);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The same dialog object is still the latest, so the up-to-date result opened no new
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // With the server gone, the check ends in the timeout toast instead of a dialog.
        server.stop();
        checkVersion(activity);
        assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackReachesServerAndEmptyIsRefused() throws Exception {
        Activity activity = open(3);
        TextView content = (TextView) activity.findViewById(R.id.add_content);
        View submit = activity.findViewById(R.id.submit);

        // Submitting with empty content is refused with a toast before anything is sent.
        submit.performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

        content.setText("画面 卡顿");
        submit.performClick();
        // The content field is cleared once the submission has finished, so the wait ends there.
        assertTrue(TestSupport.waitFor(() -> content.getText().length() == 0));
        String messages = server.read("messages.txt");
        // The server stores one line per message as tab-separated key=value fields, with the title
        // first. The split checks that exactly one line was written.
        assertTrue(messages.startsWith("Title=message\tContentInfo=画面 卡顿\t"));
        assertEquals(1, messages.split("\n").length);
        assertEquals(View.VISIBLE, submit.getVisibility());

        // The result still shows after the user has gone on to another page.
        content.setText("再来");
        submit.performClick();
        ((ListView) activity.findViewById(R.id.menu_listview)).performItemClick(null, 4, 4);
        // Three toasts in all: the empty-content refusal and two success toasts. The last one
        // arrives after the switch to page 4.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPageShowsFourLines() {
        Activity activity = open(4);
        // Each of the four lines must be non-blank once trimmed.
        for (int id : new int[] {R.id.contact_us_phone, R.id.contact_us_email, R.id.contact_us_wb, R.id.contact_us_wx}) {
            assertFalse(((TextView) activity.findViewById(id)).getText().toString().trim().isEmpty());
        }
    }
}
