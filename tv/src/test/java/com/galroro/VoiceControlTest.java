/*
 * Robolectric tests drive MainActivity, in the TV configuration, through voice control. `launch`
 * resolves the launcher activity, builds it with optional extras and sends a connectivity
 * broadcast. It then completes the TTS engine's init by hand and waits for the channel list.
 * `prepareSpeechDatas` starts the speech data task and waits for the ready sentence. `say` presses
 * the voice key and feeds back the recognizer's activity result. Each test reads what happened
 * from the spoken-text history, the current channel string in AppAdapter and the result windows
 * from `AppStart.windows()`.
 */
package com.galroro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.melmeria.cls.SpeechUtils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;
import com.melmeria.utils.AppType;
import com.selvarel.helpers.ExActCls;
import com.linklib.utils.AppAdapter;
import com.selvarel.parsers.RecomAdapter;
import com.selvarel.parsers.RecomImgAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice control, behind the activation (which the TV service stand-in refuses): the test hands in the
 * channel list and starts the speech data task as a login would, plays the TTS engine's part and the
 * system recognizer's (the activity result it would give).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class VoiceControlTest {
    /**
     * Set by `launch`; `field` reads this instance's private members by reflection.
     */
    private MainActivity activity;
    /**
     * The shadow of the last TextToSpeech created, taken right after setup, on the assumption that
     * it is the activity's engine.
     */
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() {
        // SpeechUtils and ExActCls are singletons, so both are released before and after each test
        // to keep one test's data out of the next.
        SpeechUtils.Ins().release();
        ExActCls.Ins().release();
    }

    @After
    public void tearDown() {
        SpeechUtils.Ins().release();
        ExActCls.Ins().release();
    }

    /** The launcher activity the manifest names, started with extras, with the TTS engine up. */
    private void launch(Bundle extras) throws Exception {
        AppStart.startServer();
        // a TV has no touch mode: the remote's arrows move the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // `found.get(0)` throws if no launcher activity resolves, and `asSubclass` throws if the
        // match is not a MainActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Extras go onto the same intent the activity is built with; null means a plain launch.
        if (extras != null) main.putExtras(extras);
        activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(MainActivity.class), main)
                .setup().get();
        // The broadcast is sticky, so receivers registered during setup or later still get the
        // connectivity change.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never calls `onInit` itself; reporting SUCCESS here lets the activity treat
        // the engine as ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ExActCls.Ins().scanChalList();
        // Waits on the activity's private `listOK` flag; the cast throws if the field holds null.
        AppStart.waitFor(() -> (boolean) field("listOK"));
    }

    private Object field(String name) {
        try {
            // `getDeclaredField` looks only at MainActivity's own fields, not its superclasses'.
            Field f = MainActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so the wait lambdas can call `field`.
            throw new IllegalStateException(e);
        }
    }

    /** What a login starts: the speech data task, answering the activity's handler when it is over. */
    private void prepareSpeechDatas() throws InterruptedException {
        // The activity's private handler gets the task's message with what code 86.
        SpeechUtils.Ins().initSpeechDatas(activity, (Handler) field("mHandler"), 86, true);
        // Keys on the last spoken text only, so any later utterance would keep this wait from
        // passing.
        AppStart.waitFor(() -> activity.getString(R.string.speech_datas_ready).equals(tts.getLastSpokenText()));
    }

    private void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling the main looper runs the work both key events posted before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The voice key, then what the recognizer heard, as its activity result. */
    private void say(String text) {
        key(KeyEvent.KEYCODE_MENU);
        // Null when nothing was started, so the next line fails unless the data were ready.
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        // Delivers RESULT_OK under the recorded intent's request code, with a one-element results
        // list.
        shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text))));
    }

    private String playing() {
        // The channel now playing, as the app stores it under "CUR-CHAL".
        return AppAdapter.getInstance().getStr("CUR-CHAL");
    }

    @Test
    public void speechDatasAreFetchedInstalledAndAnnounced() throws Exception {
        launch(null);
        // Right after launch, with no login, the speech data are not loaded.
        assertTrue(!SpeechUtils.Ins().isInitDatas());
        prepareSpeechDatas();
        assertTrue(SpeechUtils.Ins().isInitDatas());
        // Each of the five models must have a "1" folder holding exactly five files; `listFiles`
        // gives null for a missing folder, hence the null check before the length.
        File models = new File(activity.getExternalFilesDir(""), "229_speech/lucene/20229");
        for (String model : new String[]{"LIVE_TITLE", "LIVE_CATEGORY", "VOD_TITLE", "VOD_CATEGORY", "VOD_ACTOR"}) {
            File[] index = new File(models, model + "/1").listFiles();
            assertNotNull(model, index);
            assertEquals(model, 5, index.length);
        }
        assertTrue(new File(models, "conf.json").isFile());
    }

    @Test
    public void voiceKeyOpensTheRecognizerOnceTheDataAreReady() throws Exception {
        launch(null);
        key(KeyEvent.KEYCODE_MENU);
        // Before the data are ready, the voice key only speaks the not-ready sentence and starts
        // no recognizer.
        assertEquals(activity.getString(R.string.speech_not_work_no_init_over), tts.getLastSpokenText());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        prepareSpeechDatas();
        // Once ready, the search key opens the recognizer too, with request code 65534 and the
        // speech_tips prompt.
        key(KeyEvent.KEYCODE_SEARCH);
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        assertEquals(65534, recognizer.requestCode);
        assertEquals(activity.getString(R.string.speech_tips), recognizer.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
    }

    @Test
    public void recognizerResultsAreUnderstoodAndActedOn() throws Exception {
        launch(null);
        prepareSpeechDatas();
        // Each step starts from the channel the previous one left. Sports 2 plays, item 3 turns
        // out to be Sports 1, and "next" goes back to Sports 2.
        say("打开Sports 2");
        AppStart.waitFor(() -> "Sports 2".equals(playing()));
        say("第3台");
        AppStart.waitFor(() -> "Sports 1".equals(playing()));
        say("下一个");
        AppStart.waitFor(() -> "Sports 2".equals(playing()));
        say("暂停");
        // A pause request is answered with speech_ctrl_no_support.
        AppStart.waitFor(() -> activity.getString(R.string.speech_ctrl_no_support).equals(tts.getLastSpokenText()));
        say("打开电影");
        AppStart.waitFor(() -> activity.getString(R.string.speech_no_app, "Video").equals(tts.getLastSpokenText()));
        // Opening the Video app speaks the jump sentence first, then the no-app sentence last.
        assertTrue(tts.getSpokenTextList().contains(activity.getString(R.string.speech_jump_chal_fmt, "Video")));
        say("打开天气预报");
        AppStart.waitFor(() -> activity.getString(R.string.speech_no_chal).equals(tts.getLastSpokenText()));
        // An unknown title only speaks speech_no_chal and leaves Sports 2 playing.
        assertEquals("Sports 2", playing());
    }

    /** The list of the result window shown whose adapter is of the given class, once it holds num items. */
    private RecyclerView results(Class<?> adapter, int num) throws InterruptedException {
        // A one-element array lets the wait lambda hand the found view back.
        RecyclerView[] found = new RecyclerView[1];
        AppStart.waitFor(() -> {
            for (View root : AppStart.windows()) {
                RecyclerView rv = root.findViewById(R.id.recom_window_rv);
                // It must be visible, use the adapter class, hold exactly num items and have
                // laid-out rows.
                if (rv != null && rv.isShown() && adapter.isInstance(rv.getAdapter())
                        && rv.getAdapter().getItemCount() == num && rv.getChildCount() > 0) {
                    found[0] = rv;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether each row of a result grid shows a picture just when its video has one. */
    private static boolean postersMatch(RecyclerView grid) {
        // Only attached child rows are checked, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TitleData video = ((RecomImgAdapter) grid.getAdapter()).getItemObject(grid.getChildAdapterPosition(row));
            boolean shown = ((ImageView) row.findViewById(R.id.recom_img_img_textv)).getDrawable() != null;
            // Fails when a drawable is shown for an empty image or missing for a non-empty one;
            // rows with no video are skipped.
            if (video != null && shown == TextUtils.isEmpty(video.getImg())) return false;
        }
        return true;
    }

    /** A key pressed on a result, focused as the remote's arrows leave it. */
    private static void press(View item, int keyCode) {
        // Focus must land on the item, and only the key-down event is sent, from the root view.
        assertTrue(item.requestFocus());
        item.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void resultsToChooseFromArePagedAndPlayed() throws Exception {
        launch(null);
        prepareSpeechDatas();
        say("打开体育");
        RecyclerView list = results(RecomAdapter.class, 2);
        assertTrue(tts.getSpokenTextList().contains(activity.getString(R.string.speech_search_result_jm, 2)));
        // Two sports channels come back as a plain list, and clicking the second row plays its
        // source text.
        String second = ((RecomAdapter) list.getAdapter()).getItemObject(1).getSrcText();
        list.getChildAt(1).performClick();
        AppStart.waitFor(() -> second.equals(playing()));

        say("打开科幻");
        RecyclerView grid = results(RecomImgAdapter.class, 8);
        // Ten results are announced, but the grid pages them as 8 + 2. Down on the fifth row
        // (index 4) shows the 2, and up on the first row brings back the 8.
        assertTrue(tts.getSpokenTextList().contains(activity.getString(R.string.speech_search_result, 10)));
        // a video's poster shows on its row, and a row that showed one drops it for a video without
        RecyclerView shown = grid;
        AppStart.waitFor(() -> postersMatch(shown));
        press(grid.getChildAt(4), KeyEvent.KEYCODE_DPAD_DOWN);
        grid = results(RecomImgAdapter.class, 2);
        AppStart.waitFor(() -> postersMatch(shown));
        press(grid.getChildAt(0), KeyEvent.KEYCODE_DPAD_UP);
        grid = results(RecomImgAdapter.class, 8);
        AppStart.waitFor(() -> postersMatch(shown));
        grid.getChildAt(0).performClick();
        // Playing a video needs the Video app, so this ends on the same no-app sentence as opening
        // it by voice.
        AppStart.waitFor(() -> activity.getString(R.string.speech_no_app, "Video").equals(tts.getLastSpokenText()));
    }

    @Test
    public void aLaunchWithASpeechRequestIsReplayed() throws Exception {
        MeanParser request = new MeanParser(AppType.VOD);
        // A VOD parser is parsed here, so the activity receives it as parsed data under the
        // speech_mean_parser key.
        request.parseMeanBK("直播Sports 2");
        Bundle extras = new Bundle();
        extras.putParcelable(RuntimeEnvironment.getApplication().getString(R.string.speech_mean_parser), request);
        launch(extras);
        // what the login leads to: the screen leaves the splash to play
        ExActCls.Ins().IntoUI((Handler) field("mHandler"));
        // The request carried in the launch extras is acted on once the UI is entered, and Sports
        // 2 plays.
        AppStart.waitFor(() -> "Sports 2".equals(playing()));
    }
}
