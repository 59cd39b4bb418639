package com.galroro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.linklib.listeners.OnSimpleActListener;
import com.selvarel.helpers.ExActCls;
import com.widget.media.IjkVideoView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.tv.TvService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The TV app behind its activation, which the TV service stand-in always refuses: started from its
 * launcher with the refusal cancelled, then its channel list task run by test code; where a job
 * plays, the UI is entered as the app does once activation and list are both OK (ExActCls.IntoUI
 * on the screen's handler).
 */
final class TvApp {
    /** The data host's files asked for (streams, images, apk): the url, and " token=..." when one was sent. */
    static final List<String> files = new CopyOnWriteArrayList<>();
    private static boolean recording;
    private static MainActivity started;

    /** Starts the app, cancels the activation refusal and loads the channel list. */
    static MainActivity start() throws Exception {
        MainActivity activity = launch();
        loadList();
        return activity;
    }

    /** Starts the app and cancels the activation refusal. */
    static MainActivity launch() throws Exception {
        record();
        // a TV is worked with keys: its windows are not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity activity = started = AppStart.launch();
        AppStart.waitFor(() -> alert() != null);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return activity;
    }

    /** Runs the channel list task, as a start does after its login, until it reports. */
    static void loadList() throws InterruptedException {
        boolean[] over = {false};
        ExActCls.Ins().addActListener(new OnSimpleActListener() {
            @Override
            public void onGetDataOver() {
                over[0] = true;
            }
        });
        ExActCls.Ins().scanChalList();
        AppStart.waitFor(() -> over[0]);
    }

    /** Enters the UI (the splash goes, the current channel plays) and waits until the player has the stream. */
    static void play(MainActivity activity) throws Exception {
        ExActCls.Ins().IntoUI(handler(activity));
        AppStart.waitFor(() -> shown(R.id.loadingImg) == null);
    }

    /** Stops the stream and the service link, so nothing of this test reaches the next. */
    static void stop(MainActivity activity) {
        ((IjkVideoView) activity.findViewById(R.id.videoview)).stopPlayback();
        ExActCls.Ins().release();
        files.clear();
    }

    static Handler handler(MainActivity activity) throws ReflectiveOperationException {
        Field f = MainActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        return (Handler) f.get(activity);
    }

    /** The activation dialog while it shows. */
    static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper holds for the next ms (fake time). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses and releases a key on the activity (BACK is only pressed: its release is not the app's). */
    static void key(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        if (code != KeyEvent.KEYCODE_BACK) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Holds a key down in the window that shows view for a second, then releases it. */
    static void longPress(View view, int code) {
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idleFor(1000);
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** Presses and releases a key in the window that shows view. */
    static void key(View view, int code) {
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** The view with this id in a window of the app started last, while it shows; else null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T shown(int id) {
        View decor = started.getWindow().getDecorView();
        for (View root : AppStart.windows()) {
            // an earlier test's screen, left running, may show its own popups
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            if (root != decor && token != decor.getWindowToken() && token != started.getWindow().getAttributes().token) continue;
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        return null;
    }

    /** The text of the latest toast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String text(int id) {
        TextView v = shown(id);
        return v == null ? null : v.getText().toString();
    }

    /** How often the data host was asked for url. */
    static long asked(String url) {
        return files.stream().filter(f -> f.equals(url) || f.startsWith(url + " ")).count();
    }

    /** Records the requests for the data host's files, then hands every request to the TV service. */
    private static synchronized void record() {
        if (recording) return;
        recording = true;
        TvService tv = new TvService();
        AppStart.server().route("api.example", ex -> {
            if (!"/api/app".equals(ex.getRequestURI().getPath())) {
                String token = ex.getRequestHeaders().getFirst("token");
                files.add(ex.getRequestURI() + (token == null ? "" : " token=" + token));
            }
            tv.handle(ex);
        });
    }
}
