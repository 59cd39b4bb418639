package com.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.live.model.api.AppRetrofitClient;
import com.android.live.model.api.AppService;
import com.android.live.model.bean.RequestUser;
import com.android.live.model.bean.ShopInfo;
import com.android.live.utils.LocationData;
import com.android.live.utils.UserLocalData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The shop app as the personal-centre tests drive it (a rule: the back-end stand-in for each test): the launcher
 * with the seeded shop chosen, and each screen the app starts kept on a stack as the system keeps it (the one below
 * pauses; when the top one finishes, the one below gets its result and resumes).
 */
final class MineScreens extends ExternalResource {
    static final String PHONE = "13800138000";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the back-end stand-in and chooses its shop. Retrofit then hands its answers to the main thread as on a
     * device: on Robolectric's JVM it would call back on OkHttp's threads, where the screens can't touch their views.
     */
    @Override
    protected void before() throws Exception {
        Field executor = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor");
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, executor);
        long offset = (Long) unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, executor);
        Executor main = r -> new Handler(Looper.getMainLooper()).post(r);
        unsafeClass.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe, base, offset, main);
        AppStart.startServer();
        chooseShop();
    }

    /** Destroys every screen still open, so none is left registered on the event bus, and stops the stand-in. */
    @Override
    protected void after() {
        while (!stack.isEmpty()) drop();
        AppStart.stopServer();
    }

    /** The seeded shop, stored as the location choice stores the shop the user picks. */
    static void chooseShop() {
        LocationData.putShop(app(), new ShopInfo("s01", "示例生活·金色家园店", null, null, 120.4492, 31.3332, "金色家园南门商铺12号"));
    }

    /** Signs in by SMS code as the login screen does, and keeps the user where it keeps it. */
    static void signIn(String phone) throws Exception {
        AppService api = AppRetrofitClient.INSTANCE.homeService();
        api.getCode(phone).execute();
        String code = AppStart.server.shop().sms().lastCode(phone);
        UserLocalData.putUser(app(), api.login(new RequestUser(phone, code)).execute().body().getData());
    }

    /** A JSON request the back end must accept, sent as another screen or device would send it; returns the reply. */
    static String call(String method, String path, String json) throws Exception {
        Request.Builder r = new Request.Builder().url(AppConfig.BASE_URL + path);
        r.method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        try (okhttp3.Response response = new OkHttpClient().newCall(r.build()).execute()) {
            String body = response.body().string();
            assertTrue(body, body.startsWith("{\"code\":0"));
            return body;
        }
    }

    /** Starts the launcher the manifest names and returns it. */
    FragmentActivity start() {
        return (FragmentActivity) start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts this screen over the one on top, as the system starts what another app asks for. */
    Activity start(Intent intent) {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        push(intent, -1);
        return top();
    }

    /** Starts the launcher the manifest names and returns it, with the mine tab on show. */
    FragmentActivity startOnMine() {
        FragmentActivity main = start();
        click(main.findViewById(R.id.nav_item_mine));
        return main;
    }

    /** The same, signed in first with this phone. */
    FragmentActivity startOnMine(String phone) throws Exception {
        signIn(phone);
        return startOnMine();
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Opens the screen the app started last, as the system would, after checking that it is cls. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Class<T> cls) {
        ShadowActivity.IntentForResult next = next();
        assertNotNull("nothing started " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        while (!stack.isEmpty() && top().isFinishing()) drop();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        push(next.intent, next.requestCode);
        return (T) top();
    }

    /** What the app started last, without opening it. */
    Intent started() {
        ShadowActivity.IntentForResult next = next();
        assertNotNull("nothing started", next);
        return next.intent;
    }

    void noneStarted() {
        assertEquals(null, next());
    }

    /** Answers what the app started last for a result (a system screen such as the gallery) with this result. */
    Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult next = next();
        assertNotNull("nothing started", next);
        shadowOf(top()).callOnActivityResult(next.requestCode, resultCode, data);
        settle();
        return next.intent;
    }

    private ShadowActivity.IntentForResult next() {
        shadowOf(app()).getNextStartedActivity();
        return shadowOf(top()).getNextStartedActivityForResult();
    }

    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    private void drop() {
        int last = stack.size() - 1;
        stack.remove(last).pause().stop().destroy();
        requestCodes.remove(last);
    }

    /** Lets the back end answer, then closes each finished screen: the one below gets its result and resumes. */
    void settle() {
        try {
            AppStart.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        while (stack.size() > 1 && top().isFinishing()) {
            ShadowActivity done = shadowOf(top());
            int requestCode = requestCodes.get(stack.size() - 1);
            drop();
            if (requestCode >= 0) shadowOf(top()).callOnActivityResult(requestCode, done.getResultCode(), done.getResultIntent());
            stack.get(stack.size() - 1).resume();
            settle();
        }
    }

    /** Presses back on the top screen. */
    void back() {
        top().onBackPressed();
        settle();
    }

    /** Taps a view the user can see. */
    void click(View v) {
        assertNotNull(v);
        assertTrue("not shown: " + v, v.isShown() && v.isEnabled());
        v.performClick();
        settle();
    }

    void click(int id) {
        click(top().findViewById(id));
    }

    void type(int id, String text) {
        ((EditText) top().findViewById(id)).setText(text);
    }

    /** Taps a button of the dialog on show. */
    void dialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(which));
    }

    /** The text of the view with this id on the top screen. */
    String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The text of the view with this id under root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first shown view under root whose text is exactly this. */
    static TextView withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        find(root, text, found);
        if (found.isEmpty()) fail("no \"" + text + "\" in " + texts(root));
        return found.get(0);
    }

    private static void find(View v, String text, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) found.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, found);
    }

    /** The texts of the shown views under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The rows a list shows, scrolled to the end first when all is set (which asks for each next page). */
    List<View> rows(RecyclerView list, boolean all) {
        for (int n = -1; all && n != list.getAdapter().getItemCount(); ) {
            n = list.getAdapter().getItemCount();
            row(list, n - 1);
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The row at this position, scrolled to. */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
