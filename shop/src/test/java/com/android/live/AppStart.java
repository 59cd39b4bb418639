/*
 * Routes every shop host to one handler on a local server that the JVM proxies through, counting
 * each request. The start test launches the app's launcher activity and follows the chain of
 * activities each one starts, waiting after each until network traffic has gone quiet. It then
 * gathers the visible windows in stacking order, prints each as an indented view tree with ids,
 * selection and texts, and paints them into a PNG. The static server and request counter are
 * shared by the route handlers and settle; main runs the start test directly and exits with its
 * result.
 */
package com.android.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;
import server.shop.ShopService;

/**
 * The shop app's start: the back-end stand-in comes up on loopback and the JVM's HTTP proxy points
 * at it, so no request leaves the machine; then the launcher activity named in the manifest starts,
 * and each activity it opens starts in turn, as the system would. The windows on the screen are
 * printed as text, bottom to top, and drawn into target/AppStart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static StubServer server;
    /**
     * Bumped by every routed request; settle watches it to tell when traffic has stopped.
     */
    static final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAsProxy();
        for (String host : ShopService.HOSTS) {
            // The counter is bumped before the handler runs, so even a request whose handling
            // fails still counts as traffic.
            server.route(host, ex -> {
                requests.incrementAndGet();
                server.shop().handle(ex);
            });
        }
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests in the class.
        server.stop();
    }

    @Test
    public void start() throws Exception {
        ShopService.verbose = true;
        List<Activity> started = launch();
        StringBuilder out = new StringBuilder();
        Map<View, String> windows = windows(started);
        for (Map.Entry<View, String> w : windows.entrySet()) {
            out.append("== ").append(w.getValue()).append('\n');
            print(w.getKey(), "", out);
        }
        System.out.print(out);
        File png = new File("target/AppStart.png");
        // The map keeps insertion order, so windows are painted bottom to top and each later one
        // covers the ones before it.
        draw(windows.keySet(), png);
        System.out.println("screen drawn into " + png.getAbsolutePath());
    }

    /**
     * On a device Retrofit hands its answers to the main thread; it knows a device by the VM's name, which under
     * Robolectric is the JVM's. Its platform is settled here as on a device, before the first call.
     */
    static void mainThreadCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        // Passing true to Class.forName runs the class's static initializer now, while the
        // property reads Dalvik. Once the class is initialized its choice holds, so restoring the
        // real name in finally does not undo it, even when loading fails.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppStart.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Starts the launcher and each activity the newest one starts; returns them, oldest first. */
    static List<Activity> launch() throws Exception {
        mainThreadCallbacks();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> started = new ArrayList<>();
        // Stops when no activity was started or the intent names no component. The cap of five
        // also ends a chain of screens that keep starting one another.
        while (intent != null && intent.getComponent() != null && started.size() < 5) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            started.add(activity);
            // Settling first catches activities started from network answers, not only those
            // started during setup.
            settle();
            // Takes the next started intent off the shadow's queue, so each intent is followed
            // once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Lets Retrofit's answers arrive on OkHttp's threads, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int seen = requests.get();
        // Waits until 300 ms pass with no new request. With requests at 0, 100 and 250 ms it
        // returns around 550 ms, idling the main looper every 20 ms meanwhile.
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (requests.get() != seen) {
                seen = requests.get();
                quietSince = System.currentTimeMillis();
            }
        }
        // One last idle runs whatever was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on the screen, bottom to top: each running activity's window, then its dialogs. */
    static Map<View, String> windows(List<Activity> started) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<View> all = new ArrayList<>();
        for (String name : wm.getViewRootNames()) all.add(wm.getRootView(name));
        Map<View, String> ordered = new LinkedHashMap<>();
        for (Activity a : started) {
            // Finished activities, such as a launcher screen that closed itself, are left out
            // along with their dialogs.
            if (a.isFinishing()) continue;
            String name = a.getClass().getSimpleName();
            // remove succeeds only for a registered root, so an activity without an attached
            // window adds no entry but is still searched for dialogs. Taking the decor out keeps
            // the loop below from listing the activity's own window as a dialog.
            if (all.remove(a.getWindow().getDecorView())) ordered.put(a.getWindow().getDecorView(), name);
            for (View w : all) {
                // A dialog belongs to the activity its context unwraps to; any root tied to no
                // started activity is never listed.
                if (activityOf(w.getContext()) == a) ordered.put(w, "dialog over " + name);
            }
        }
        return ordered;
    }

    static Activity activityOf(Context c) {
        // Walks the wrapper chain, so a dialog's themed wrapper resolves to its activity; an
        // application context yields null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    static void print(View v, String indent, StringBuilder out) {
        // Hidden and gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        // getResourceEntryName throws a RuntimeException for an id with no resource entry; it is
        // caught so the line prints without a name.
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v.isSelected()) out.append(" [selected]");
        // Empty texts are left off the line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children is indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ", out);
        }
    }

    static void draw(Collection<View> windows, File png) throws Exception {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (View w : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            // A dim flag paints translucent black over everything drawn so far; dimAmount 0.5
            // gives alpha 127.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window's measured size on the screen by its gravity, so a centered dialog
            // lands in the middle of the bitmap.
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        // Creates the output directory when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    public static void main(String[] args) {
        // Exits with 0 when the test passes and 1 otherwise.
        boolean ok = new JUnitCore().run(Request.method(AppStart.class, "start")).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }
}
