package com.android.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The shop app's start: the back-end stand-in comes up on loopback and the JVM's HTTP proxy points
 * at it, so no request leaves the machine; then the launcher activity named in the manifest starts,
 * and each activity it opens starts in turn, as the system would. Every window is printed as text
 * (bottom to top) and the screen is drawn into target/AppStart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        launch();
        View[] windows = windows();
        StringBuilder out = new StringBuilder();
        for (View w : windows) {
            out.append("== window ").append(w.getContext().getClass().getSimpleName()).append('\n');
            print(w, "", out);
        }
        System.out.print(out);
        File png = new File("target/AppStart.png");
        draw(windows, png);
        System.out.println("screen drawn into " + png.getAbsolutePath());
    }

    /** Starts the launcher and each activity the newest one starts; returns them, oldest first. */
    static List<Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> started = new ArrayList<>();
        while (intent != null && intent.getComponent() != null && started.size() < 5) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(activity);
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Lets Retrofit's answers arrive on OkHttp's threads, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int seen = server.requests();
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (server.requests() != seen) {
                seen = server.requests();
                quietSince = System.currentTimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on the screen, bottom to top. */
    static View[] windows() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) views[i] = wm.getRootView(names[i]);
        return views;
    }

    static void print(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v.isSelected()) out.append(" [selected]");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ", out);
        }
    }

    static void draw(View[] windows, File png) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    public static void main(String[] args) {
        boolean ok = new JUnitCore().run(Request.method(AppStart.class, "start")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }
}
