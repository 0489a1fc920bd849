/*
 * Checks the play-history screen and its store, ActivityHelper, seeded through save() the way the
 * players record a play. Records come back newest first by last played time. The list resumes a
 * record that has progress through a continue/restart dialog, deletes a record on long press and
 * clears them all. It loads further pages of ten when scrolled to the end, and starts again from
 * the first page after the activity restarts. Every ActivityHelper built on the application
 * context sees the same records, so the store returned by save() can confirm what the activity
 * removed.
 */
package com.vr.vrplayer2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vr.TestSupport;
import com.vr.bean.VideoInfo;
import com.vr.vrplayer2.renderer.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

    /**
     * These six flags are saved with every record, and loadPlaylist returns them unchanged for
     * that record's url.
     */
    private static final List<Boolean> FLAGS = Arrays.asList(true, true, false, true, false, false);

    /** Saves a record as the players do: progress, last played time and the six flags. */
    private static ActivityHelper save(String url, int progress, long lastPlayed) {
        ActivityHelper store = new ActivityHelper(RuntimeEnvironment.getApplication());
        store.savePlayRecord(new VideoInfo(url + ".png", url, url.substring(url.lastIndexOf('/') + 1), 0, 0, progress, 1, lastPlayed),
                FLAGS);
        return store;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // getCount also counts footer rows such as a loading row, whose items are not VideoInfo,
        // so only records are collected.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof VideoInfo) {
                names.add(((VideoInfo) item).getName());
            }
        }
        return names;
    }

    @Test
    public void historyListsResumesDeletesAndClears() throws Exception {
        save("http://h/old.mp4", 30000, 1000);
        save("http://h/mid.mp4", 0, 2000);
        ActivityHelper store = save("http://h/new.m3u8", 0, 3000);
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        // Also waits for laid-out rows, because getChildAt below needs them.
        assertTrue(TestSupport.waitFor(() -> names(list).size() == 3 && list.getChildCount() > 0));
        // lastPlayed values of 3000, 2000 and 1000 put new, mid and old in that order.
        assertEquals(Arrays.asList("new.m3u8", "mid.mp4", "old.mp4"), names(list));

        // The record with progress asks; "continue" plays from the saved position, "restart" from 0.
        for (int button : new int[] {R.id.dialog_button_ok, R.id.dialog_button_cancle}) {
            // Row 2 is old.mp4, the only record with progress (30000 ms), so only it brings the
            // dialog.
            list.performItemClick(list.getChildAt(2), 2, 2);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            // getNextStartedActivity removes the intent, so the second pass sees only its own.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(VLCPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://h/old.mp4", started.getStringExtra("URL"));
            assertEquals("http://h/old.mp4.png", started.getStringExtra("imageUrl"));
            // OK continues at the saved 30000, while cancel restarts at 0.
            assertEquals(button == R.id.dialog_button_ok ? 30000 : 0, started.getIntExtra("startPositon", -1));
        }

        // A long press offers deletion; confirming removes the row from the list and the store.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_dele_tv).performClick();
        assertTrue(TestSupport.waitFor(() -> names(list).size() == 2));
        assertEquals(Arrays.asList("new.m3u8", "old.mp4"), names(list));
        // queryPage reads the store directly, so this checks that the deletion reached the store
        // and not just the adapter.
        assertEquals(2, store.queryPage(0, 10).size());

        activity.findViewById(R.id.clear_history).performClick();
        assertTrue(TestSupport.waitFor(() -> names(list).isEmpty()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_history).getVisibility());
        assertEquals(0, store.queryPage(0, 10).size());
    }

    /** Scrolls to the bottom as the user does: past the first row, then the list comes to rest. */
    private static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // first + visible equals total, which puts the last row in view. For example, 10 rows give
        // 1 + 9 = 10. The idle state that follows lets the list act on having reached the end.
        listener.onScroll(list, 1, list.getCount() - 1, list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void historyPagesByTenAgainAfterAPlayerCloses() throws Exception {
        // lastPlayed runs from 1 to 11, so newest first is 11.mp4 down to 1.mp4: ten records on
        // the first page and one on the second.
        for (int i = 1; i <= 11; i++) {
            save("http://h/" + i + ".mp4", 0, i);
        }
        ActivityController<PlayHistoryActivity> controller = Robolectric.buildActivity(PlayHistoryActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.history_list);
        for (int visit = 0; visit < 2; visit++) {
            // No footer means the page load has finished.
            assertTrue(TestSupport.waitFor(() -> names(list).size() == 10 && list.getFooterViewsCount() == 0));
            scrollToEnd(list);
            assertTrue(TestSupport.waitFor(() -> names(list).size() == 11 && list.getFooterViewsCount() == 0));
            // The eleventh row is the oldest record.
            assertEquals("1.mp4", names(list).get(10));
            scrollToEnd(list); // an empty page: the end of the records
            assertTrue(TestSupport.waitFor(() -> list.getFooterViewsCount() == 0));
            // The second visit expects ten rows again, so the restart must reload from the first
            // page rather than keep all eleven.
            controller.pause().stop().restart().resume(); // a player opened and closed: reloads from the start
        }
    }

    @Test
    public void historyStorePagesNewestFirstAndKeepsFlags() {
        // Records are saved out of time order, so the order below comes from lastPlayed and not
        // from insertion.
        save("http://h/a.mp4", 0, 1000);
        save("http://h/c.mp4", 0, 3000);
        ActivityHelper store = save("http://h/b.mp4", 0, 2000);
        // queryPage takes an offset and a count. Offset 0 gives c (3000) and b (2000), and offset
        // 2 leaves only a (1000).
        List<VideoInfo> first = store.queryPage(0, 2);
        List<VideoInfo> rest = store.queryPage(2, 2);
        assertEquals(2, first.size());
        assertEquals("http://h/c.mp4", first.get(0).getUrl());
        assertEquals("http://h/b.mp4", first.get(1).getUrl());
        assertEquals(1, rest.size());
        assertEquals("http://h/a.mp4", rest.get(0).getUrl());

        assertEquals(FLAGS, store.loadPlaylist("http://h/b.mp4"));
        // An unknown url gives an empty list.
        assertTrue(store.loadPlaylist("http://h/none.mp4").isEmpty());
    }
}
