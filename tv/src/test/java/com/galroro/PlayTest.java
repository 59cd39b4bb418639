/*
 * Drives playback in the started app through keys, flings and number keys. TvApp records each file
 * the data host is asked for, so a test can wait until a url has been asked a given number of
 * times. The main looper runs on fake time: idle and idleFor advance it to reach the app's timed
 * steps (info bar hiding, retries, the number entry timeout). Player and network work on other
 * threads is polled with AppStart.waitFor. tearDown stops the stream and the service link after
 * each test.
 */
package com.galroro;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.linklib.utils.AppAdapter;
import com.selvarel.helpers.ExActCls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.galroro.TvApp.asked;
import static com.galroro.TvApp.idle;
import static com.galroro.TvApp.idleFor;
import static com.galroro.TvApp.key;
import static com.galroro.TvApp.shown;
import static com.galroro.TvApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Playing the current channel, zapping, volume and number entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class PlayTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        if (activity != null) TvApp.stop(activity);
    }

    @Test
    public void playsTheCurrentChannel() throws Exception {
        activity = TvApp.start();
        // IntoUI is called directly, not through TvApp.play, which would wait past the loading
        // window this test checks.
        ExActCls.Ins().IntoUI(TvApp.handler(activity));
        // the loading window and the info bar until the player is prepared (a stand-in stream may
        // come within one idle, so the screen's messages are run one by one)
        for (int i = 0; i < 20 && shown(R.id.bottomChalNameV) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(shown(R.id.loadingImg));
        assertEquals("1", text(R.id.bottomChalIdV));
        assertEquals("News 1", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> shown(R.id.loadingImg) == null);
        // The first file asked for is stream 1: News 1, the first channel of All.
        assertEquals("http://api.example/live/1.m3u8", TvApp.files.get(0));
        assertNull(shown(R.id.start_bg));
        assertNotNull(shown(R.id.videoview));
        assertNotNull(shown(R.id.bottomChalNameV));
        idleFor(3000);
        assertNull(shown(R.id.bottomChalNameV));
        // a live stream that keeps the player waiting over a second shows the loading window, until data come
        AppStart.waitFor(() -> {
            idleFor(1000);
            return shown(R.id.loadingImg) != null;
        });
        AppStart.waitFor(() -> shown(R.id.loadingImg) == null);

        // the last channel's stream fails (404): tried again every 3 s
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Movies 2", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/6.m3u8") == 1);
        idle();
        assertNotNull(shown(R.id.loadingImg));
        // the player's error comes from its own thread; then the retry waits (3, MainActivity's MSG_PLAY)
        Handler handler = TvApp.handler(activity);
        // Message 3 is queued from the player's error callback on its own thread, so it is polled;
        // 3 s of fake time then runs it, and stream 6 is asked again.
        AppStart.waitFor(() -> handler.hasMessages(3));
        idleFor(3000);
        AppStart.waitFor(() -> asked("http://api.example/live/6.m3u8") == 2);

        // a finished stream is played again
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN moves to Movies 1 (stream 5); at least two asks show that a finished stream starts
        // again, and the check allows more than two.
        AppStart.waitFor(() -> asked("http://api.example/live/5.m3u8") >= 2);
    }

    @Test
    public void zapsWithKeysAndFlingsAndSetsTheVolume() throws Exception {
        activity = TvApp.start();
        TvApp.play(activity);
        // Each zap asks for its stream once more, so the counts rise by one per visit: 2, 1, 2, 1.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("2", text(R.id.bottomChalIdV));
        assertEquals("News 2", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/2.m3u8") == 1);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("News 1", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/1.m3u8") == 2);
        // An upward swipe (negative dy) acts as UP, and a downward one as DOWN.
        fling(0, -300);
        assertEquals("News 2", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/2.m3u8") == 2);
        fling(0, 300);
        assertEquals("News 1", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/1.m3u8") == 3);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = 5;
        // Starting at 5 keeps steps in both directions inside the music stream's range.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // RIGHT raises by one and LEFT lowers by one: 5 to 6, then 5, then 4; flings right and
        // left then give 5 and 4.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        fling(300, 0);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        fling(-300, 0);
        assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Five stream requests, for 1, 2, 1, 2 and 1; volume steps ask for none.
        assertEquals(5, TvApp.files.size());
    }

    /** A quick swipe over the screen, from its middle by dx, dy. */
    private void fling(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 640, 360, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 640 + dx / 2, 360 + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 640 + dx, 360 + dy, 0));
        idle();
    }

    @Test
    public void playsTheNumberEntered() throws Exception {
        activity = TvApp.start();
        TvApp.play(activity);
        // Digits collect in input_id; there is no channel 12 among the six, so after 3 s without a
        // key err_chal_id is toasted and the entry hides.
        key(activity, KeyEvent.KEYCODE_1);
        key(activity, KeyEvent.KEYCODE_2);
        assertEquals("12", text(R.id.input_id));
        idleFor(3000);
        assertEquals(activity.getString(R.string.err_chal_id), TvApp.toast());
        assertNull(shown(R.id.input_id));

        // Channel 4 exists: after the 3 s timeout Sports 2 plays and All is saved as the kind.
        key(activity, KeyEvent.KEYCODE_4);
        assertEquals("4", text(R.id.input_id));
        idleFor(3000);
        assertNull(shown(R.id.input_id));
        assertEquals("Sports 2", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/4.m3u8") == 1);
        assertEquals("All", AppAdapter.getInstance().getStr("CUR-KIND"));
    }

    @Test
    public void playsTheStreamOfAYouTubePage() throws Exception {
        activity = TvApp.start();
        TvApp.play(activity);
        // the page's HLS manifest is played
        ExActCls.Ins().parseYoutube("http://api.example/yt/watch.html", TvApp.handler(activity));
        AppStart.waitFor(() -> asked("http://api.example/live/2.m3u8?id=1&seq=2") == 1);
        // a page without one: the current channel again after 3 s (17, MainActivity's MSG_PLAY_ERROR, comes once the
        // page is read)
        Handler handler = TvApp.handler(activity);
        // 17 is posted once a page without a manifest has been read; after 3 s of fake time News 1
        // is asked for a second time.
        ExActCls.Ins().parseYoutube("http://api.example/yt/gone.html", handler);
        AppStart.waitFor(() -> handler.hasMessages(17));
        assertEquals(1, asked("http://api.example/yt/gone.html"));
        idleFor(3000);
        AppStart.waitFor(() -> asked("http://api.example/live/1.m3u8") == 2);
    }
}
