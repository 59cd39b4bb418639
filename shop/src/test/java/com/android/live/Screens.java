package com.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The shop app's screens in a test, run as the system runs them: a stack of activities, the one below paused and
 * stopped while another is on top, and started again (with the result handed back) once the top one finishes.
 * Calls to the back-end stand-in stand for what happens elsewhere (a user who signed in, or filled a cart before).
 */
final class Screens {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private static final Gson GSON = new Gson();

    /** The launcher activity the manifest names. */
    Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The screen the app asked for last, started over the one on top. */
    <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    Activity start(Intent intent) {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return top();
    }

    Activity top() {
        return stack.peek().get();
    }

    /** Takes the finished screens off the top, hands their result down, and shows the one now on top. */
    Activity back() {
        boolean closed = false;
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity below = top();
            if (shadowOf(done.get()).getResultIntent() != null || shadowOf(done.get()).getResultCode() != 0) {
                shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            done.pause().stop().destroy();
            closed = true;
        }
        if (closed) stack.peek().restart().resume();
        settle();
        return top();
    }

    static void settle() {
        try {
            AppStart.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and lets what it asked of the back end come back. */
    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /** The view with this id in the newest window that has one (a pop-up or dialog before the screen under it). */
    static <T extends View> T onTop(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        List<String> names = java.util.Arrays.asList(wm.getViewRootNames());
        for (int i = names.size() - 1; i >= 0; i--) {
            View root = wm.getRootView(names.get(i));
            T v = root == null ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The view with this id in row `position` of the list, laid out as on the screen. */
    static <T extends View> T row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView.findViewById(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs this phone in with the SMS code the stand-in sent, as LoginActivity does, and picks the shop at 金色家园. */
    static String signIn(String phone) {
        api("GET", "person/login/verfyCode?personPhoneNum=" + phone, null);
        JsonObject login = new JsonObject();
        login.addProperty("phoneNum", phone);
        login.addProperty("verifyCode", AppStart.server.shop().sms().lastCode(phone));
        UserInfo user = GSON.fromJson(api("POST", "person/login/sms", login), UserInfo.class);
        UserLocalData.putUser(RuntimeEnvironment.getApplication(), user);
        JsonObject community = new JsonObject();
        community.addProperty("communityName", "金色家园");
        ShopInfo shop = GSON.fromJson(api("POST", "shop/queryShopList", community).getAsJsonArray().get(0), ShopInfo.class);
        LocationData.putShop(RuntimeEnvironment.getApplication(), shop);
        return user.getPersonId();
    }

    /** The seeded user (pay password 123456). */
    static String signIn() {
        return signIn("13800138000");
    }

    /** One call to the back-end stand-in under AppConfig.BASE_URL; returns its data, failing on a refusal. */
    static JsonElement api(String method, String path, Object body) {
        JsonObject reply = call(method, path, body);
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    static JsonObject call(String method, String path, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write((body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
