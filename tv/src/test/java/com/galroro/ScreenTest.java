/*
 * Covers what the app shows beside playback: the exit dialog opened by BACK, and the splash,
 * notice, stream token and download speed handed on by ExActCls listeners. It also covers the
 * update offer, with its download and install intent, and UpdateParser on its own. Activation is
 * refused, so the listeners are called directly through reflection, as ExActCls calls them.
 * tearDown clears the UsrInfo token as well as stopping the activity, because UsrInfo outlives
 * each test.
 */
package com.galroro;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.selvarel.helpers.ExActCls;
import com.selvarel.parsers.UpdateParser;
import com.utils.DownloadDialog;
import com.utils.ExitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static com.galroro.TvApp.asked;
import static com.galroro.TvApp.idleFor;
import static com.galroro.TvApp.key;
import static com.galroro.TvApp.shown;
import static com.galroro.TvApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exit, what the TV service sends beside the list (notice, splash, token, speed) and the app update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class ScreenTest {
    /**
     * The activity the running test started; it stays null in the parser-only test.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // The token lives in the UsrInfo singleton, so without this reset a later test's requests
        // would carry it.
        UsrInfo.Ins().setToken(null, 0);
        if (activity != null) TvApp.stop(activity);
    }

    private static ExitDialog exitDialog() {
        // Only the latest dialog is checked; null when it is no ExitDialog or no longer showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ExitDialog && d.isShowing() ? (ExitDialog) d : null;
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        activity = TvApp.start();
        key(activity, KeyEvent.KEYCODE_BACK);
        ExitDialog exit = exitDialog();
        assertEquals("Version: 20230310.0", text(R.id.exit_version));
        assertEquals("MAC: " + UsrInfo.Ins().getUsrMAC(), text(R.id.exit_mac));
        assertEquals("Days left: 0", text(R.id.exit_day));
        // BACK again: the dialog goes, the app stays
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(exitDialog());
        // Settings: the system settings open, the app stays
        key(activity, KeyEvent.KEYCODE_BACK);
        // The dialog is looked up again after each BACK, not reused from above.
        exitDialog().findViewById(R.id.exit_setting).performClick();
        assertNull(exitDialog());
        // Settings starts ACTION_SETTINGS and closes the dialog without finishing the activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
        // Exit: the app finishes (its onDestroy ends the process, so the test stops here)
        key(activity, KeyEvent.KEYCODE_BACK);
        exitDialog().findViewById(R.id.exit_exit).performClick();
        assertNull(exitDialog());
        assertTrue(activity.isFinishing());
    }

    /** Calls the screen's ExActCls listeners on the main thread, as ExActCls does with a login's answer. */
    @SuppressWarnings("unchecked")
    private static void each(Consumer<OnSimpleActListener> call) throws ReflectiveOperationException {
        // actListeners is private, so it is read by reflection; every listener registered in it,
        // the screen's included, gets the call.
        Field f = ExActCls.class.getDeclaredField("actListeners");
        f.setAccessible(true);
        for (OnSimpleActListener l : (List<OnSimpleActListener>) f.get(ExActCls.Ins())) call.accept(l);
        // Idling runs whatever the listeners posted to the main looper.
        TvApp.idle();
    }

    @Test
    public void showsWhatTheServiceSends() throws Exception {
        // Received bytes start at 0, so the speed later shown comes from a known difference.
        ShadowTrafficStats.setTotalRxBytes(0);
        activity = TvApp.start();
        // a login that passed would bring these; the stand-in refuses it, so they are handed over
        // as ExActCls hands a login's answer on
        String img = "http://api.example/img/start.png";
        // The url list is saved under imgUrls in the start_bg preferences, then fetched once and
        // shown as a bitmap 64 pixels wide.
        each(l -> l.onImg(Collections.singletonList(img)));
        assertEquals(img, SPUtils.getInstance("start_bg").getString("imgUrls"));
        ImageView splash = shown(R.id.start_bg);
        AppStart.waitFor(() -> splash.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals(1, asked(img));

        // The notice shows for the 5 s it was given, then hides.
        each(l -> l.onInfo("Maintenance tonight", 5));
        assertEquals("Maintenance tonight", text(R.id.scrollText));
        idleFor(5000);
        assertNull(shown(R.id.scrollText));

        TvApp.play(activity);
        // After onToken, stream requests carry the token header, recorded in files as "
        // token=tok-2".
        UsrInfo.Ins().setToken("tok-2", 600);
        each(OnSimpleActListener::onToken);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        AppStart.waitFor(() -> TvApp.files.contains("http://api.example/live/2.m3u8 token=tok-2"));

        // the bytes of the last second, in the info bar
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
        idleFor(1000);
        assertEquals("3.0MB/s", text(R.id.bottomSpeedV));
    }

    @Test
    public void offersANewerVersion() throws Exception {
        // the TV service stand-in answers the update task with a newer version of the app
        System.setProperty("tv.update", "update-newer.json");
        try {
            activity = TvApp.launch();
            AppStart.waitFor(() -> downloadDialog() != null);
        } finally {
            System.clearProperty("tv.update");
        }
        // The apk is fetched once into the cache directory before the offer shows.
        assertEquals(1, asked("http://api.example/apk/Live.apk"));
        assertTrue(new File(activity.getCacheDir(), "Live.apk").isFile());
        downloadDialog().findViewById(R.id.download_update_install).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the cached apk through a FileProvider content uri with the
        // package-archive type.
        assertEquals("content://com.android.live.fileprovider/apk/Live.apk", install.getData().toString());
        // closed, shown again and closed again
        Dialog offer = downloadDialog();
        // Dismissing, showing and dismissing again checks that the offer reopens and is gone at
        // the end.
        offer.dismiss();
        offer.show();
        offer.dismiss();
        assertNull(downloadDialog());
    }

    private static Dialog downloadDialog() {
        // Every shown dialog is searched, since the offer need not be the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DownloadDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void keepsTheUrlOfANewerVersionOfThisAppOnly() {
        // The first entry is no object and is passed over; the version may be a number or a
        // string. Of these cases, only the com.galroro entry with a version above 20230310 keeps
        // its url; the same version, another package, a non-numeric version or a missing url give
        // null.
        assertEquals("http://a/new.apk", update("[\"x\", {\"url\":\"http://a/new.apk\",\"version\":20230311,\"package_name\":\"com.galroro\"}]"));
        assertNull(update("[{\"url\":\"http://a/same.apk\",\"version\":\"20230310\",\"package_name\":\"com.galroro\"}]"));
        assertNull(update("[{\"url\":\"http://a/other.apk\",\"version\":\"20990101\",\"package_name\":\"com.other\"}]"));
        assertNull(update("[{\"url\":\"http://a/bad.apk\",\"version\":\"next\",\"package_name\":\"com.galroro\"}]"));
        assertNull(update("[{\"version\":\"20990101\",\"package_name\":\"com.galroro\"}]"));
    }

    /**
     * Parses the array and returns the kept apk url, null when no entry qualified.
     */
    private static String update(String json) {
        UpdateParser parser = new UpdateParser();
        parser.parse(json);
        return parser.getSerApkUrl();
    }
}
