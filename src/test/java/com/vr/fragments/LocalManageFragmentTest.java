/*
 * Drives MainActivity under Robolectric to its local page, then checks what that page shows and
 * starts, and how VideoCardAdapter orders and reuses its cards. openLocalPage turns the network
 * off, waits for the five menu rows and clicks row 0. Each test works on the fragment it returns.
 * The scan test creates media files in the shadow external storage and saves one play record
 * through ActivityHelper. It then checks the cards, their titles and the extras of the player
 * intent a tap starts. The adapter tests use MediaWrapper items whose length and modification time
 * are set by video().
 */
package com.vr.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vr.bean.VideoInfo;
import com.vr.network.RemoteApi;
import com.vr.TestSupport;
import com.vr.adapter.VideoCardAdapter;
import com.vr.vrplayer2.MainActivity;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.VLCPlayActivity;
import com.vr.vrplayer2.renderer.ActivityHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.videolan.vlc.MediaLibrary;
import org.videolan.vlc.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local page (page 0 of MainActivity) and its card adapter's sort keys. */
@RunWith(RobolectricTestRunner.class)
public class LocalManageFragmentTest {

    /**
     * A new folder for each test. newFile throws if a name is used twice in one test, so the
     * titles passed to video() must differ within a test.
     */
    @Rule
    public TemporaryFolder tempFolder = new TemporaryFolder();

    /** MainActivity without a network (no version check); the menu it opens with chooses page 0. */
    private static LocalManageFragment openLocalPage(MainActivity[] activity) throws Exception {
        // Set before the activity is built, so any request made during setup goes to this address.
        RemoteApi.SERVER = "http://127.0.0.1:1"; // this machine, should any request be sent
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Done before setup(), so the activity's lifecycle callbacks already see no active
        // network.
        shadowOf(manager).setActiveNetworkInfo(null);
        // The caller's one-element array receives the activity, because the method returns only
        // the fragment.
        activity[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity[0].findViewById(R.id.menu_listview);
        // waitFor polls until all five menu rows are laid out. Before that, getChildAt(0) could be
        // null.
        assertTrue(TestSupport.waitFor(() -> menu.getChildCount() == 5));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The page change is not in place at once, so this polls until the container holds a
        // LocalManageFragment.
        assertTrue(TestSupport.waitFor(() -> activity[0].getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof LocalManageFragment));
        return (LocalManageFragment) activity[0].getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The first scan runs on an empty library and must end with the empty view and no cards. Two
     * files are then created, one under Movies and one at the storage root, and one refresh must
     * find both.
     */
    @Test
    public void scanShowsCardsOrEmptyViewAndClickPlaysFile() throws Exception {
        MainActivity[] activity = new MainActivity[1];
        LocalManageFragment fragment = openLocalPage(activity);
        // Both conditions are needed: the empty view alone could pass while the scan is still
        // running.
        assertTrue(TestSupport.waitFor(() -> !MediaLibrary.getInstance().isWorking()
                && fragment.emptyView.getVisibility() == View.VISIBLE));
        assertEquals(0, fragment.listView.getChildCount());

        File storage = Environment.getExternalStorageDirectory();
        File movies = new File(storage, "Movies");
        movies.mkdirs();
        File first = new File(movies, "alpha clip.mp4");
        // createNewFile returns false for a file that already exists, so the assertion also rules
        // out leftovers.
        assertTrue(first.createNewFile());
        assertTrue(new File(storage, "Beta.mkv").createNewFile());
        // A saved play record gives the start position.
        new ActivityHelper(activity[0]).savePlayRecord(
                new VideoInfo(null, first.getPath(), "alpha clip", 0, 0, 42000, 0, 1L),
                Collections.nCopies(6, false));

        fragment.onRefresh(); // what the grid's pull calls
        assertTrue(TestSupport.waitFor(() -> !MediaLibrary.getInstance().isWorking()
                && fragment.listView.getChildCount() == 2));
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) fragment.listView.getChildAt(i).findViewById(R.id.ml_item_title)).getText().toString());
        }
        // The titles are the file names without their extension. Ordering ignores letter case, so
        // "alpha clip" comes before "Beta".
        assertEquals(Arrays.asList("alpha clip", "Beta"), titles);

        Intent intent = play(fragment, activity[0], 0);
        assertEquals(VLCPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getPath(), intent.getStringExtra("URL"));
        assertEquals("alpha clip", intent.getStringExtra("title"));
        // The -1 default tells a missing extra apart from a real 0. 42000 comes from the record
        // saved above.
        assertEquals(42000, intent.getIntExtra("startPositon", -1));
        // A file with no saved record starts at 0, not where the one before stopped.
        assertEquals(0, play(fragment, activity[0], 1).getIntExtra("startPositon", -1));
    }

    /** Taps the card at position and returns the player intent it starts. */
    private static Intent play(LocalManageFragment fragment, MainActivity activity, int position) throws Exception {
        // The row view, its position and an id are passed. The position also serves as the id.
        fragment.listView.performItemClick(fragment.listView.getChildAt(position), position, position);
        // peek leaves the intent queued and getNextStartedActivity then removes it, so each call
        // to play sees only the start it caused.
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Three items whose keys disagree: apple is 3 s long and modified at 2000 s, Banana 1 s and
     * 3000 s, cherry 2 s and 1000 s. Each call to setSortKey re-sorts the items, and choosing the
     * key already in force flips its direction.
     */
    @Test
    public void sortKeyTogglesOrderAndFallsBackToName() throws Exception {
        LocalManageFragment fragment = openLocalPage(new MainActivity[1]);
        // A separate adapter on the fragment, so it holds only the three items added here.
        VideoCardAdapter adapter = new VideoCardAdapter(fragment);
        // name, length (s), last modified (s): each key gives another order.
        adapter.add(video("apple", 3, 2000));
        adapter.add(video("Banana", 1, 3000));
        adapter.add(video("cherry", 2, 1000));

        adapter.sortItems();
        assertOrder(adapter, "apple", "Banana", "cherry"); // by name, letter case ignored
        // Key 0 is already in force, so choosing it again reverses the order to descending by
        // name.
        adapter.setSortKey(0);
        assertOrder(adapter, "cherry", "Banana", "apple");
        adapter.setSortKey(7); // unknown key: by name, ascending
        assertOrder(adapter, "apple", "Banana", "cherry");
        // Length ascending: Banana at 1 s, cherry at 2 s, apple at 3 s.
        adapter.setSortKey(1);
        assertOrder(adapter, "Banana", "cherry", "apple");
        // The same key again flips the order to descending length, and the direction reported for
        // key 1 becomes -1.
        adapter.setSortKey(1);
        assertOrder(adapter, "apple", "cherry", "Banana");
        assertEquals(-1, adapter.getSortDirectionFor(1));
        adapter.setSortKey(0); // back to name: ascending again
        assertOrder(adapter, "apple", "Banana", "cherry");
        // Key 2 orders by last-modified time ascending: cherry at 1000 s, apple at 2000 s, Banana
        // at 3000 s.
        adapter.setSortKey(2);
        assertOrder(adapter, "cherry", "apple", "Banana");
    }

    /**
     * A card first filled for apple (3 s) is passed back as convertView for date (length 0). Its
     * time text must be cleared rather than keep apple's value.
     */
    @Test
    public void recycledCardShowsNoTimeForAVideoOfUnknownLength() throws Exception {
        LocalManageFragment fragment = openLocalPage(new MainActivity[1]);
        VideoCardAdapter adapter = new VideoCardAdapter(fragment);
        adapter.add(video("apple", 3, 2000));
        adapter.add(video("date", 0, 1000));
        View card = adapter.getView(0, null, fragment.listView);
        TextView time = (TextView) card.findViewById(R.id.ml_item_time);
        assertFalse(time.getText().toString().isEmpty());
        // getView returns the view it was given, so the time TextView read above is the one
        // checked next.
        assertEquals(card, adapter.getView(1, card, fragment.listView));
        assertEquals("", time.getText().toString());
    }

    /**
     * Creates an empty name.mp4 and sets its modification time in milliseconds. It then registers
     * a duration in milliseconds with the shadow retriever, keyed by path. For example,
     * video("apple", 3, 2000) gives a duration of "3000" and a modification time of 2,000,000 ms.
     */
    private MediaWrapper video(String name, int lengthSeconds, long modifiedSeconds) throws Exception {
        File file = tempFolder.newFile(name + ".mp4");
        // setLastModified can return false. The assertion makes sure the time keys really differ.
        assertTrue(file.setLastModified(modifiedSeconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(lengthSeconds * 1000));
        return new MediaWrapper(file);
    }

    /**
     * Collects each item's m() value in adapter position order and compares the list with the
     * titles given. The check is on adapter order, not on any views.
     */
    private static void assertOrder(VideoCardAdapter adapter, String... titles) {
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((MediaWrapper) adapter.getItem(i)).m());
        }
        assertEquals(Arrays.asList(titles), shown);
    }
}
