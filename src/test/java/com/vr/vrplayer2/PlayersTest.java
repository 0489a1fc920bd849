/*
 * Drives the two players, VideoPlayActivity on mediaPlayer and VLCPlayActivity on vlcPlayer, with
 * the extras an online list item gives them. It checks playback, the mode and gyro switches, the
 * saved record and the restore on the next start. Looper time drives playback, so idling the main
 * looper moves the position forward. back() presses back, waits for finishing, ends the lifecycle
 * and reads the record's playtime through ActivityHelper. For VLC, surface() plays the platform's
 * part by handing the SurfaceView's surface to the player's callbacks, and the test does so before
 * waiting for playback.
 */
package com.vr.vrplayer2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vr.TestSupport;
import com.vr.vrplayer2.renderer.ActivityHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Rule
    public TestSupport support = new TestSupport();

    /** The extras OnlineManageFragment gives a player for a list item. */
    private static Intent intent(Class<? extends Activity> player, String url) {
        // Registers a 60000 ms clip with no preparation delay for this data source, so the shadow
        // media player can prepare it. 60000 is also the length the VLC test expects.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("fileMode", 0)
                .putExtra("sharpMode", 1).putExtra("startPositon", 0).putExtra("imageUrl", "http://h/t.png")
                .putExtra("title", "clip" + url.substring(url.lastIndexOf('.'))).putExtra("URL", url)
                .putExtra("type", 1);
    }

    private static int topIcon(Activity activity, int id) {
        // Index 1 of the compound drawables is the top one, and its resource id shows which icon
        // is displayed.
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Back as the user gives it; once the record is saved the activity finishes and goes away. */
    private static int back(ActivityController<? extends Activity> controller, String url) throws Exception {
        // Back is sent as an ACTION_UP event only.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSupport.waitFor(() -> controller.get().isFinishing()));
        // Runs the rest of the lifecycle, so this player is gone before the test starts the next
        // one.
        controller.pause().stop().destroy();
        Cursor cursor = new ActivityHelper(RuntimeEnvironment.getApplication()).queryByUrl(url);
        // moveToFirst fails the test if no record was saved for the url.
        assertTrue(cursor.moveToFirst());
        int playtime = cursor.getInt(cursor.getColumnIndex("playtime"));
        cursor.close();
        return playtime;
    }

    /** What the platform does with the video SurfaceView: hands a new surface to the callbacks, or destroys it. */
    private static void surface(VLCPlayActivity player, boolean created) {
        // The video SurfaceView is the first child of layout_vrplayer.
        SurfaceView video = (SurfaceView) ((ViewGroup) player.findViewById(R.id.layout_vrplayer)).getChildAt(0);
        Surface surface = new Surface(new SurfaceTexture(0));
        // Only getSurface gives an answer, and every other holder method returns null, so the
        // callbacks receive the surface and nothing else.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : null);
        // These are the callbacks the player registered on the shadow's fake holder.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
                // Passes format 1 and a size of 1280 x 720.
                callback.surfaceChanged(holder, 1, 1280, 720);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void videoPlayerPlaysSwitchesModeSavesAndRestores() throws Exception {
        String url = "http://h/live/clip.m3u8";
        ActivityController<VideoPlayActivity> controller =
                Robolectric.buildActivity(VideoPlayActivity.class, intent(VideoPlayActivity.class, url)).setup();
        VideoPlayActivity player = controller.get();
        // Polls until playback has started in sphere mode.
        assertTrue(TestSupport.waitFor(() -> player.mediaPlayer.isPlaying() && player.sphereMode));
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());

        // In this player the first gyro click turns the gyro off and shows the selected closed
        // icon.
        player.findViewById(R.id.normal_gyro).performClick();
        assertFalse(player.gyroEnabled);
        assertEquals(R.drawable.gyroclosed_selected, topIcon(player, R.id.normal_gyro));

        // Three seconds of looper time move the position to at least 3000 ms. The position must
        // not move after it is read, because back() is expected to save exactly that value.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        player.findViewById(R.id.playcontrol).performClick();
        int position = player.mediaPlayer.getCurrentPosition();
        assertTrue(position >= 3000);
        assertEquals(position, back(controller, url));
        // Compared with the VLC test, only the first flag differs, in step with the gyro being off
        // here and on there.
        assertEquals(Arrays.asList(false, false, false, true, false, false),
                new ActivityHelper(RuntimeEnvironment.getApplication()).loadPlaylist(url));

        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, intent(VideoPlayActivity.class, url))
                .setup().get();
        // A new start with the same url restores sphere mode and the gyro left off.
        assertTrue(TestSupport.waitFor(() -> again.sphereMode && !again.gyroEnabled));
        assertEquals(R.drawable.gyro_close, topIcon(again, R.id.normal_gyro));
    }

    @Test
    public void videoPlayerOpensALocalFileWithoutExtension() throws Exception {
        // The folder name has a dot and the file has none. lastIndexOf('.') in intent() therefore
        // finds the dot in "v.d" and gives the title extra "clip.d/clip", while the player is
        // expected to show "clip".
        File file = new File(support.dir, "v.d/clip");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                intent(VideoPlayActivity.class, file.getPath()).putExtra("singleUrl", true)).setup().get();
        assertFalse(player.isFinishing());
        assertEquals("clip", player.title);
    }

    @Test
    public void vlcPlayerPlaysSwitchesModeSavesFiveSecondsBackAndRestores() throws Exception {
        String url = "http://h/vod/clip.mp4";
        ActivityController<VLCPlayActivity> controller =
                Robolectric.buildActivity(VLCPlayActivity.class, intent(VLCPlayActivity.class, url)).setup();
        VLCPlayActivity player = controller.get();
        surface(player, true);
        // Polls for playback in plane-sphere mode once the surface has been given.
        assertTrue(TestSupport.waitFor(() -> player.vlcPlayer.isPlaying() && player.planeSphere_bl));
        assertEquals(60000, player.vlcPlayer.getLength());
        // Both control layers start hidden; MENU shows the one of the current mode.
        assertEquals(View.GONE, player.findViewById(R.id.normal_mode_rl).getVisibility());
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, player.findViewById(R.id.normal_mode_rl).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.glass_mode_rl).getVisibility());

        player.findViewById(R.id.normal_gyro).performClick();
        // Unlike in VideoPlayActivity, the first gyro click here turns the gyro on.
        assertTrue(player.gyro_bl);
        assertEquals(R.drawable.gyro_selected, topIcon(player, R.id.normal_gyro));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Home and back: the surface goes and comes again, and playback goes on where it was left.
        long left = player.vlcPlayer.getTime();
        controller.pause().stop();
        // The surface is destroyed after stop and created again after resume, the order the
        // platform uses.
        surface(player, false);
        controller.restart().resume();
        surface(player, true);
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.waitFor(() -> player.vlcPlayer.isPlaying()));
        long resumed = player.vlcPlayer.getTime();
        // Playback resumes within one second of where it left off. For example, a left of 4000
        // allows 4000 to 4999.
        assertTrue(resumed >= left && resumed < left + 1000);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        player.findViewById(R.id.playcontrol).performClick();
        long time = player.vlcPlayer.getTime();
        // The two four-second idles give at least 8000 ms.
        assertTrue(time >= 8000);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The record keeps a point five seconds before the pause. For example, a time of 8000
        // saves 3000.
        assertEquals(time - 5000, back(controller, url));
        assertEquals(Arrays.asList(true, false, false, true, false, false),
                new ActivityHelper(RuntimeEnvironment.getApplication()).loadPlaylist(url));

        // Recreated from its saved state, the player starts where it was paused.
        VLCPlayActivity again = Robolectric.buildActivity(VLCPlayActivity.class, intent(VLCPlayActivity.class, url))
                .setup(state).get();
        // setup(state) passes the saved Bundle to onCreate, which restores plane-sphere mode and
        // the gyro.
        assertTrue(TestSupport.waitFor(() -> again.planeSphere_bl && again.gyro_bl));
        assertEquals(R.drawable.gyro, topIcon(again, R.id.normal_gyro));
        surface(again, true);
        // Playback resumes from the paused time, not from the earlier point kept in the record.
        assertTrue(TestSupport.waitFor(() -> again.vlcPlayer.isPlaying() && again.vlcPlayer.getTime() >= time));
    }
}
