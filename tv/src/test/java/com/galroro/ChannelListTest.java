/*
 * Exercises, under Robolectric, the channel list popup with its kind column and channel grid, the
 * playing marker, the decoder kind and favourites added or removed by long presses. It also tests
 * ChalListParser on its own. The screen tests start the app through TvApp, read views through its
 * shown and text helpers, and count requests with asked. Each screen test keeps its activity in a
 * field so tearDown can stop the stream and the service link. The parser tests start no activity;
 * they steer the parser through values saved in AppAdapter (CUR-KIND, CUR-CHAL, FAV-LIST and the
 * app language) before each parse.
 */
package com.galroro;

import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.linklib.utils.AppAdapter;
import com.selvarel.datas.Kind;
import com.selvarel.helpers.ExActCls;
import com.selvarel.parsers.ChalListParser;
import com.utils.Chal;
import com.utils.ShareAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galroro.TvApp.asked;
import static com.galroro.TvApp.idleFor;
import static com.galroro.TvApp.key;
import static com.galroro.TvApp.shown;
import static com.galroro.TvApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The loaded channel list, its popup (browsing, playing, the decoder switch) and favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class ChannelListTest {
    /**
     * The activity the running test started; it stays null in the parser tests, so tearDown skips
     * them.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // TvApp.stop also clears TvApp.files, so the counts asked gives start from zero in the
        // next test.
        if (activity != null) TvApp.stop(activity);
    }

    /** The rows' texts of a list on screen. */
    private static List<String> rows(int listId, int textId) {
        // shown gives null while the list is hidden, so calling rows then throws instead of
        // returning an empty list.
        AdapterView<?> list = shown(listId);
        List<String> texts = new ArrayList<>();
        // Only children the AdapterView has laid out are read, so a list longer than its screen
        // yields just its visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A textId of 0 means the row is itself the TextView, as in the kind list; otherwise
            // the text is looked up inside the row.
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString().trim());
        }
        return texts;
    }

    /** The row of a list whose playing marker shows, -1 for none. */
    private static int marked(View grid) {
        // Indexes are child positions; they match adapter positions only while the list shows from
        // its first item.
        AdapterView<?> list = (AdapterView<?>) grid;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row is expected to hold an imgPlayTag view; a row without one would throw
            // here.
            if (list.getChildAt(i).findViewById(R.id.imgPlayTag).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    @Test
    public void loadsTheListWithTheSavedKindAndChannel() throws Exception {
        // launch rather than start: the saved kind and channel must be in the preferences before
        // the list task reads them.
        activity = TvApp.launch();
        // what the last run saved
        AppAdapter.getInstance().saveStr("CUR-KIND", "sports");
        AppAdapter.getInstance().saveStr("CUR-CHAL", "Sports 2");
        // Loading after saving makes the list pick kind sports and channel Sports 2, so playing
        // asks for stream 4.
        TvApp.loadList();
        TvApp.play(activity);
        assertEquals("http://api.example/live/4.m3u8", TvApp.files.get(0));
        assertEquals("Sports 2", text(R.id.bottomChalNameV));

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The categories come in list order, between All and the fixed Favourites and Decoder
        // entries; Sports, at index 2, is selected because it was saved.
        assertEquals(Arrays.asList("All", "News", "Sports", "Movies", "Favourites", "Decoder"), rows(R.id.kind_list, 0));
        assertEquals(2, ((AdapterView<?>) shown(R.id.kind_list)).getSelectedItemPosition());
        // Each name is prefixed with its id counted over all channels, so Sports 1 keeps id 3
        // inside its kind.
        assertEquals(Arrays.asList("3 Sports 1", "4 Sports 2"), rows(R.id.chal_list, R.id.channelName));
        assertEquals(1, marked(shown(R.id.chal_list)));
    }

    @Test
    public void browsesAndPlaysFromThePopupAndSwitchesTheDecoder() throws Exception {
        // Activation is refused, so a tap reaches the gesture handler but does not open the list;
        // OK on the remote does.
        activity = TvApp.start();
        TvApp.play(activity);
        // a tap opens the list only once activation passed (refused here)
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 640, 360, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 640, 360, 0));
        idleFor(500);
        // The log proves the tap was confirmed, so the null below shows a refusal rather than an
        // unrecognised touch.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("onSingleTapConfirmed")));
        assertNull(shown(R.id.chal_list));
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        View grid = shown(R.id.chal_list);
        assertNull(shown(R.id.bottomChalNameV));
        assertEquals(Arrays.asList("1 News 1", "2 News 2", "3 Sports 1", "4 Sports 2", "5 Movies 1", "6 Movies 2"),
                rows(R.id.chal_list, R.id.channelName));
        // With nothing saved, the list starts on All and News 1, which plays and is marked at row
        // 0.
        assertEquals(0, marked(shown(R.id.chal_list)));
        assertTrue(grid.isFocused());

        // left of the first column goes to the kinds; down browses them; right goes back to the channels
        key(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        View kinds = shown(R.id.kind_list);
        assertTrue(kinds.isFocused());
        // OK on a kind shows its channels, the playing one marked
        key(kinds, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, marked(shown(R.id.chal_list)));
        // Two DOWNs move from All to Sports (index 2); the playing News 1 is not in it, so no row
        // is marked.
        key(kinds, KeyEvent.KEYCODE_DPAD_DOWN);
        key(kinds, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("3 Sports 1", "4 Sports 2"), rows(R.id.chal_list, R.id.channelName));
        assertEquals(-1, marked(shown(R.id.chal_list)));
        key(kinds, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.isFocused());
        // RIGHT moves from Sports 1 to Sports 2, and OK plays it.
        key(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        // the channel played is marked, and the list goes
        assertEquals(1, marked(grid));
        assertNull(shown(R.id.chal_list));
        assertEquals("Sports 2", text(R.id.bottomChalNameV));
        AppStart.waitFor(() -> asked("http://api.example/live/4.m3u8") == 1);
        // The kind is saved in the same lower-case form the first test wrote as CUR-KIND.
        assertEquals("sports", AppAdapter.getInstance().getStr("CUR-KIND"));

        // it opens on the playing kind and channel, and hides after 10 s without a key
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("3 Sports 1", "4 Sports 2"), rows(R.id.chal_list, R.id.channelName));
        assertEquals(1, marked(shown(R.id.chal_list)));
        // 10 s of fake time with no key hides the popup.
        idleFor(10000);
        assertNull(shown(R.id.chal_list));

        // the decoder kind: software decoding is saved and the stream starts again with it
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The popup opens on Sports 2 in column 1, so the first LEFT reaches Sports 1 and the
        // second moves to the kinds.
        key(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        key(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        // From Sports (index 2), three DOWNs reach Decoder (index 5): Movies, Favourites, Decoder.
        for (int i = 0; i < 3; i++) key(kinds, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList("Hardware decoding", "Software decoding"), rows(R.id.chal_list, R.id.channelName));
        // Row 0, Hardware decoding, is marked as the decoder in use.
        assertEquals(0, marked(shown(R.id.chal_list)));
        key(kinds, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        // Choosing row 1 saves dec_index 1 and turns MediaCodec off; stream 4 is then asked for a
        // second time.
        assertEquals(1, marked(grid));
        assertEquals("Switching to Software decoding", TvApp.toast());
        assertEquals(1, AppAdapter.getInstance().getInt("dec_index"));
        assertFalse(ShareAdapter.Ins().isUsingMediaCodec());
        AppStart.waitFor(() -> asked("http://api.example/live/4.m3u8") == 2);
    }

    @Test
    public void longPressAddsAndRemovesAFavouriteKeptForTheNextStart() throws Exception {
        activity = TvApp.start();
        TvApp.play(activity);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // 6 s of the 10 s hide delay pass first, so the later checks show that the long touch
        // restarted it.
        idleFor(6000);
        // a long touch on the playing channel
        ViewGroup grid = shown(R.id.chal_list);
        View row = grid.getChildAt(0);
        // Row coordinates are relative to the grid, so this is the centre of the first row, News
        // 1, in the grid's own space.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 1 s of fake time passes the system long-press timeout before the UP is sent.
        idleFor(1000);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The toast and the saved FAV-LIST are polled, since they need not be ready at once.
        AppStart.waitFor(() -> "News 1 added to favourites".equals(TvApp.toast())
                && Collections.singletonList("News 1").equals(AppAdapter.getInstance().getObj("FAV-LIST")));
        // the long touch gave the list another 10 s
        idleFor(6000);
        // 6 s after the long touch the list still shows, 12 s after it opened; 4 s more reaches 10
        // s from the long touch, and it hides.
        assertNotNull(shown(R.id.chal_list));
        idleFor(4000);
        assertNull(shown(R.id.chal_list));

        // the next start's list task brings it back
        TvApp.loadList();
        assertEquals(Collections.singletonList("News 1"), names(ExActCls.Ins().getKindChals("Favourites")));
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        key(grid, KeyEvent.KEYCODE_DPAD_LEFT);
        // Four DOWNs move from All to Favourites (index 4), which now holds News 1 with its id 1.
        for (int i = 0; i < 4; i++) key(shown(R.id.kind_list), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Collections.singletonList("1 News 1"), rows(R.id.chal_list, R.id.channelName));
        key(shown(R.id.kind_list), KeyEvent.KEYCODE_DPAD_RIGHT);
        // a long OK on it
        TvApp.longPress(grid, KeyEvent.KEYCODE_DPAD_CENTER);
        AppStart.waitFor(() -> "News 1 removed from favourites".equals(TvApp.toast())
                && Collections.emptyList().equals(AppAdapter.getInstance().getObj("FAV-LIST"))
                && shown(R.id.kind_list).isFocused());
        // the favourites browsed are shown without it
        assertEquals(Collections.emptyList(), rows(R.id.chal_list, R.id.channelName));
    }

    /**
     * Collects channel names in list order, so assertions compare names rather than Chal objects.
     */
    private static List<String> names(List<Chal> chals) {
        List<String> names = new ArrayList<>();
        for (Chal c : chals) names.add(c.getName());
        return names;
    }

    /**
     * Three entries in categories a and b; the kind table names a for the zh-cn and def languages
     * but not b, and only A1 has a url.
     */
    private static final String LIST = "{\"kind\":{\"zh-cn\":[{\"a\":\"甲\"}],\"def\":[{\"a\":\"A\"}]},\"data\":["
            + "{\"category\":\"a\",\"name\":\"A1\",\"url\":\"/1\"},{\"category\":\"b\",\"name\":\"B1\"},"
            + "{\"category\":\"a\",\"name\":\"A2\"}]}";

    /**
     * A fresh parser each time, because its result depends on what AppAdapter holds when it
     * parses.
     */
    private static ChalListParser parse(String json) {
        ChalListParser parser = new ChalListParser();
        parser.parse(json);
        return parser;
    }

    @Test
    public void parsesKindsInOrderWithIdsAcrossThem() {
        // No activity is started here, so AppAdapter is given the application for its preferences.
        AppAdapter.getInstance().init(RuntimeEnvironment.getApplication());
        ChalListParser list = parse(LIST);
        List<String> kinds = new ArrayList<>();
        // Each kind is written as name=trueName: the key of the channel map and the name shown.
        for (Kind k : list.getKindKeys()) kinds.add(k.getName() + "=" + k.getTrueName());
        // categories the language table doesn't name show as they are
        assertEquals(Arrays.asList("All=All", "a=A", "b=b", "Favourites=Favourites", "Decoder=Decoder"), kinds);
        assertEquals(Arrays.asList("A1", "B1", "A2"), names(list.getKindVals().get("All")));
        // A2 is the third entry in data, so its id is 3 though it is second in kind a.
        assertEquals(3, list.getKindVals().get("a").get(1).getId());
        assertEquals(Arrays.asList("Hardware decoding", "Software decoding"), names(list.getKindVals().get("Decoder")));
        assertEquals(0, list.getKindIndex());
        assertEquals(0, list.getCurChalIndex());

        // The saved tag zh-CN picks the zh-cn entry of the kind table, so a shows its zh-cn name.
        AppAdapter.getInstance().saveStr(RuntimeEnvironment.getApplication().getString(R.string.app_language), "zh-CN");
        assertEquals("甲", parse(LIST).getKindKeys().get(1).getTrueName());
        // An empty string gives an empty kind list, not null as the broken inputs below do.
        assertEquals(0, parse("").getKindKeys().size());
        // before Lollipop the saved tag is split by hand, a one-part one too
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 19 sends the parser down its pre-Lollipop path; the finally block restores the
        // real level for later tests in the same JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            AppAdapter.getInstance().saveStr(RuntimeEnvironment.getApplication().getString(R.string.app_language), "zh");
            assertEquals("甲", parse(LIST).getKindKeys().get(1).getTrueName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // a list cut short or not an object gives none; an entry that is no channel is passed over
        assertNull(parse("{\"data\":[").getKindKeys());
        assertNull(parse("[]").getKindKeys());
        assertEquals(Collections.singletonList("A1"),
                names(parse("{\"data\":[null,{\"category\":\"a\",\"name\":\"A1\"}]}").getKindVals().get("All")));
        // A null data array counts zero channels.
        assertEquals(0, parse("{\"data\":null}").getChalTotalNum());
    }

    @Test
    public void restoresTheSavedFavouritesKindAndChannel() {
        AppAdapter prefs = AppAdapter.getInstance();
        prefs.init(RuntimeEnvironment.getApplication());
        prefs.saveObj("FAV-LIST", new ArrayList<>(Arrays.asList("Gone", "B1")));
        prefs.saveStr("CUR-KIND", "a");
        prefs.saveStr("CUR-CHAL", "A2");
        ChalListParser list = parse(LIST);
        // a favourite no longer listed is dropped, also from what is saved
        assertEquals(Collections.singletonList("B1"), names(list.getKindVals().get("Favourites")));
        assertEquals(Collections.singletonList("B1"), prefs.getObj("FAV-LIST"));
        // Kind a is at index 1, after All; A2 is its second channel (index 1), out of two.
        assertEquals(1, list.getKindIndex());
        assertEquals(1, list.getCurChalIndex());
        assertEquals(2, list.getCurKindChalNum());

        // a saved kind no longer listed (or empty): the channel is looked for in "all"
        prefs.saveStr("CUR-KIND", "gone");
        list = parse(LIST);
        assertEquals(0, list.getKindIndex());
        assertEquals(2, list.getCurChalIndex());
        // Favourites is saved as the kind, but its only name is gone, so the kind is empty and All
        // is chosen; FAV-LIST is then removed (null, not an empty list).
        prefs.saveStr("CUR-KIND", "Favourites");
        prefs.saveObj("FAV-LIST", new ArrayList<>(Collections.singletonList("Gone")));
        list = parse(LIST);
        assertEquals(0, list.getKindIndex());
        assertNull(prefs.getObj("FAV-LIST"));
    }
}
