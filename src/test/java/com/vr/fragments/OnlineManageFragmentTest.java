/*
 * Exercises MainActivity's online page against the API server that the TestSupport rule provides;
 * support.write replaces the data files that server answers from. network() sets the shadow
 * connectivity, and open() picks a menu entry and waits for the matching fragment. The first test
 * covers the first page, the footer's load-more, play intents with saved positions,
 * pull-to-refresh and the URL dialog. The second test holds AsyncTask work in a list so loads can
 * be counted and run by hand across pause and resume, lost WiFi and the return from settings. A
 * reflective call checks the private half-width conversion.
 */
package com.vr.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vr.TestSupport;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.MainActivity;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.VLCPlayActivity;
import com.vr.vrplayer2.VideoPlayActivity;
import com.vr.vrplayer2.renderer.ActivityHelper;
import com.vr.xview.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online page (page 1 of MainActivity) over the API stand-in, and its prompt text rule. */
@RunWith(RobolectricTestRunner.class)
public class OnlineManageFragmentTest {

    /**
     * Writes through this rule change what the app fetches next in the same test.
     */
    @Rule
    public TestSupport support = new TestSupport();

    /** On WiFi, or with no network when wifi is false. */
    private static void network(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state CONNECTED, type WIFI, subtype 0, available true, state
        // CONNECTED. A null network is the shadow's way of reporting no connection.
        shadowOf(manager).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Chooses the menu entry at position and returns the page it shows. */
    private static <T> T open(MainActivity activity, int position, Class<T> page) throws Exception {
        ListView menu = (ListView) activity.findViewById(R.id.menu_listview);
        assertTrue(TestSupport.waitFor(() -> menu.getChildCount() == 5));
        menu.performItemClick(menu.getChildAt(position), position, position);
        // The fragment swap is not immediate, so this polls until the container holds an instance
        // of the requested page.
        assertTrue(TestSupport.waitFor(() -> page.isInstance(activity.getSupportFragmentManager()
                .findFragmentById(R.id.container))));
        return page.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void listsLoadsMoreRefreshesPlaysAndRefusesEmptyUrl() throws Exception {
        support.write("version.json", "{\"VersionNum\": \"1.0\"}"); // installed version: no upgrade dialog
        network(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnlineManageFragment fragment = open(activity, 1, OnlineManageFragment.class);
        XListView list = fragment.videoListView;
        // Waits until loader is set. The first ten videos are then checked in the order the server
        // returns them.
        assertTrue(TestSupport.waitFor(() -> fragment.loader != null));
        assertEquals(10, fragment.videoList.size());
        assertEquals("VR 360 City Walk", ((VideoInfo) fragment.videoList.get(0)).getName());
        assertEquals("Ski Slope Run", ((VideoInfo) fragment.videoList.get(9)).getName());

        // Load more: the footer, the list's last row.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // Polling on size alone could pass while dataLoaded is still true, so the test requires
        // both conditions.
        assertTrue(TestSupport.waitFor(() -> fragment.videoList.size() == 13 && !fragment.dataLoaded));
        // Index 11 is a live stream, as its .m3u8 URL shows, and index 0 is the first video.
        VideoInfo live = (VideoInfo) fragment.videoList.get(11);
        VideoInfo walk = (VideoInfo) fragment.videoList.get(0);
        assertTrue(live.getUrl().endsWith(".m3u8"));

        // Positions saved as the players save them; rows are shifted by the header.
        ActivityHelper helper = new ActivityHelper(activity);
        helper.savePlayRecord(new VideoInfo(null, live.getUrl(), live.getName(), 0, 0, 61000, 1, 2L),
                Collections.nCopies(6, false));
        helper.savePlayRecord(new VideoInfo(null, walk.getUrl(), walk.getName(), 0, 0, 23000, 1, 1L),
                Collections.nCopies(6, false));
        // Row 12 is videoList index 11, one further down because of the header. The .m3u8 entry
        // opens VideoPlayActivity, the other entries open VLCPlayActivity, and each starts at its
        // saved position.
        assertPlays(activity, list, 12, VideoPlayActivity.class, live.getUrl(), 61000);
        assertPlays(activity, list, 1, VLCPlayActivity.class, walk.getUrl(), 23000);
        VideoInfo unplayed = (VideoInfo) fragment.videoList.get(1);
        // A video with no record of its own starts at 0, even though other records exist.
        assertPlays(activity, list, 2, VLCPlayActivity.class, unplayed.getUrl(), 0);

        // A pull past the header's height reloads the first page.
        long now = SystemClock.uptimeMillis();
        // One DOWN at y 10, then sixteen MOVEs in 50 px steps from 60 to 810, then UP at 810. That
        // is an 800 px drag in all.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 810; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 810, 0));
        // The flag is set as soon as UP is handled and cleared when the reload ends. The list then
        // holds only the first page's ten rows again.
        assertTrue(fragment.loadingStarted);
        assertTrue(TestSupport.waitFor(() -> !fragment.loadingStarted));
        assertEquals(10, fragment.videoList.size());

        // The add row after the last video opens the URL dialog; an empty address is refused.
        int addRow = fragment.videoList.size() + 1;
        // The add row is size + 1 because row 0 is the header: with ten videos it is row 11.
        Dialog dialog = type(list, addRow, "");
        assertEquals("视频地址不能为空!请输入一个有效的视频地址!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Earlier intents were already taken by assertStarted, so null here means the empty
        // address started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A typed address plays from its saved position, and from 0 when it has none.
        type(list, addRow, live.getUrl());
        // A typed URL that matches a saved record uses that record's 61000 and the .m3u8 player.
        assertStarted(activity, VideoPlayActivity.class, live.getUrl(), 61000);
        type(list, addRow, "http://h/typed.mp4");
        assertStarted(activity, VLCPlayActivity.class, "http://h/typed.mp4", 0);
    }

    @Test
    public void loadRunsAgainAfterStopWaitsForWifiAndHeaderPlaysNothing() throws Exception {
        support.write("version.json", "{\"VersionNum\": \"1.0\"}");
        List<Runnable> fetches = new ArrayList<Runnable>();
        // Each AsyncTask's background work is added to fetches instead of running. The test runs
        // it by hand, which lets it count the loads.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        network(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        OnlineManageFragment fragment = open(activity, 1, OnlineManageFragment.class);
        // The app is left while the list loads and then resumed: the load runs again.
        controller.pause().stop().restart().resume();
        // Two loads are queued: one from opening the page and one from the resume.
        assertEquals(2, fetches.size());
        for (Runnable fetch : fetches) {
            fetch.run();
        }
        assertTrue(TestSupport.waitFor(() -> fragment.videoList.size() == 10));
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());

        // The header row plays nothing.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        // A crash on another thread would reach the default handler rather than this test, so the
        // handler records crashes. The sleep gives such a thread time to fail, and the handler is
        // then reset.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        fragment.videoListView.performItemClick(fragment.videoListView.getAdapter().getView(0, null, null), 0, 0);
        Thread.sleep(300);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), crashes);

        // With the network lost, the page shown again asks for WiFi and loads nothing.
        network(false);
        // Leaving the page and coming back makes the online page run its start checks again, this
        // time with no network.
        open(activity, 0, LocalManageFragment.class);
        open(activity, 1, OnlineManageFragment.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
        // Still two, so no load was queued without a network.
        assertEquals(2, fetches.size());
        // Back from the WiFi settings: with WiFi on the list loads; with no network it stays.
        network(true);
        // Stands for the return from the WiFi settings. With WiFi on, a third load is queued, and
        // running it fills the list again.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(3, fetches.size());
        fetches.get(2).run();
        assertTrue(TestSupport.waitFor(() -> fragment.videoList.size() == 10));
        network(false);
        // A return with no network leaves the ten rows in place and the loading layout hidden.
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(10, fragment.videoList.size());
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
    }

    /** Opens the URL dialog from the add row and confirms the address typed in. */
    private static Dialog type(ListView list, int addRow, String url) {
        list.getAdapter().getView(addRow, null, list).findViewById(R.id.add_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.get_url)).setText(url);
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        return dialog;
    }

    private static void assertPlays(MainActivity activity, ListView list, int row, Class<?> player, String url,
            int position) throws Exception {
        // The row view comes fresh from the adapter, and row is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertStarted(activity, player, url, position);
    }

    private static void assertStarted(MainActivity activity, Class<?> player, String url, int position)
            throws Exception {
        // Takes the started intent off the queue, so later checks see only newer starts. The -1
        // default tells a missing position apart from 0.
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(player.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
        assertEquals(position, intent.getIntExtra("startPositon", -1));
    }

    @Test
    public void promptTextBecomesHalfWidth() throws Exception {
        // The method is private and static, hence the reflection and invoke(null, ...).
        Method toHalfWidth = OnlineManageFragment.class.getDeclaredMethod("toHalfWidth", String.class);
        toHalfWidth.setAccessible(true);
        // U+FF01..U+FF5E and the ideographic space map to ASCII; U+FF00, U+FF5F and CJK stay.
        assertEquals("!Az~ :\uFF00\uFF5F网址、",
                toHalfWidth.invoke(null, "\uFF01\uFF21\uFF5A\uFF5E\u3000\uFF1A\uFF00\uFF5F网址、"));
    }
}
