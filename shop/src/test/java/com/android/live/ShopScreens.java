package com.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.model.bean.ShopInfo;
import com.android.live.model.bean.UserInfo;
import com.android.live.utils.LocationData;
import com.android.live.utils.UserLocalData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of the job tests that drive the shop app's screens: the back-end stand-in for each test class, and the
 * steps they share (start, taps, popups, login, the back end's cart).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopScreens {
    static final String PHONE = "13800138000";
    static final String SHOP_NAME = "示例生活·金色家园店";

    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /**
     * Lets the stand-in answer and the screens lay out: frames run until, for a while, no call is on its way (OkHttp
     * and Picasso name their threads after the work they do) and no answer waits for the main thread.
     */
    static void settle() throws InterruptedException {
        long start = System.currentTimeMillis(), quietSince = start;
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() - start < 20000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(10);
            if (busy()) quietSince = System.currentTimeMillis();
        }
    }

    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            boolean working = t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING;
            if (name.startsWith("OkHttp http") || name.equals("OkHttp Dispatcher") && working) return true;
            if (name.startsWith("Picasso-") && !name.equals("Picasso-Stats") && !name.equals("Picasso-refQueue")
                    && (working || !name.equals("Picasso-Idle") && !name.equals("Picasso-Dispatcher"))) return true;
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The launcher, with the shop s01 kept as chosen on an earlier run. */
    static MainActivity startWithShop() throws Exception {
        LocationData.putShop(RuntimeEnvironment.getApplication(), new ShopInfo("s01", SHOP_NAME, "01", "02,03,04,05",
                120.4492, 31.3332, "金色家园南门商铺12号"));
        List<Activity> started = AppStart.launch();
        assertEquals(1, started.size());
        settle();
        return (MainActivity) started.get(0);
    }

    /** The seeded user kept as by an earlier sign-in. */
    static void signedIn() {
        UserLocalData.putUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"personId\":\"p1001\",\"phoneNum\":\"" + PHONE + "\"}", UserInfo.class));
    }

    /** The activity that from started last, as the system starts it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The visible text views under root, in drawing order. */
    static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static List<String> strings(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : texts(root)) out.add(t.getText().toString());
        return out;
    }

    /** The first visible text view under root that reads text, or null. */
    static TextView find(View root, String text) {
        for (TextView t : texts(root)) if (t.getText().toString().equals(text)) return t;
        return null;
    }

    static int count(View root, String text) {
        int n = 0;
        for (String s : strings(root)) if (s.equals(text)) n++;
        return n;
    }

    /** The view with the id in the row (or cell) that shows the text. */
    static View inRow(View root, String text, int id) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + strings(root), v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Taps the view, or the nearest of its parents that takes taps. */
    static void tap(View v) throws InterruptedException {
        while (!v.isClickable() && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    static void tap(View root, String text) throws InterruptedException {
        TextView v = find(root, text);
        assertNotNull("no \"" + text + "\" in " + strings(root), v);
        tap(v);
    }

    /** The newest popup or dialog on the screen, or else the newest activity window. */
    static View topWindow() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return root;
            }
        }
        return wm.getRootView(names[names.length - 1]);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Scrolls the list to its last row until no more rows come in. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        int rows;
        do {
            rows = list.getAdapter().getItemCount();
            list.scrollToPosition(rows - 1);
            settle();
        } while (list.getAdapter().getItemCount() != rows);
    }

    /** Scrolls the list row by row to its end, its further pages included; returns the texts seen on the way. */
    static Set<String> scrollThrough(RecyclerView list) throws InterruptedException {
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            seen.addAll(strings(list));
        }
        return seen;
    }

    /** Signs in on the login screen with the seeded user's phone and the code the SMS brings. */
    static void signIn(Activity login) throws InterruptedException {
        ((EditText) login.findViewById(R.id.editPhone)).setText(PHONE);
        tap(login.findViewById(R.id.txtGetCode));
        ((EditText) login.findViewById(R.id.editCode)).setText(AppStart.server.shop().sms().lastCode(PHONE));
        login.findViewById(R.id.checkbox).performClick();
        tap(login.findViewById(R.id.txtLogin));
    }

    /** The seeded user's cart line of the goods in shop s01, as the back end holds it, or null. */
    static JsonObject cartLine(String goodsId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + "cart/s01/p1001/cartsByBusinessType").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement group : reply.getAsJsonArray("data")) {
            for (JsonElement line : group.getAsJsonObject().getAsJsonArray("cartGoodsDtoList")) {
                if (line.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) return line.getAsJsonObject();
            }
        }
        return null;
    }
}
