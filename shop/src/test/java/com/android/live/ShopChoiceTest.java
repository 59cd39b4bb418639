/*
 * Robolectric tests of the first-run path from the location choice to a shop. Each test grants
 * fine location and starts the app through AppStart.launch. Each then waits with settle before
 * reading any screen. Screens are driven only through the ShopScreens helpers: topWindow finds the
 * agreement popup, tap works on a view or on a row's text, strings reads lists, and next builds
 * the activity an earlier screen started. Choices kept in LocationData (agreement, community,
 * shop) are seeded before launch in some tests and checked after taps in others. The expected
 * names come from the server that ShopScreens starts for the class.
 */
package com.android.live;

import static com.android.live.ShopScreens.decor;
import static com.android.live.ShopScreens.find;
import static com.android.live.ShopScreens.next;
import static com.android.live.ShopScreens.settle;
import static com.android.live.ShopScreens.strings;
import static com.android.live.ShopScreens.tap;
import static com.android.live.ShopScreens.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.live.utils.LocationData;
import com.android.live.view.login.LocationSearchActivity;
import com.android.live.view.login.MarketSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Extending ShopScreens gives these tests its Robolectric runner and the server it starts before
 * the class and stops after it.
 */
public class ShopChoiceTest extends ShopScreens {
    /** The user lets the app use the location (the system's question is not part of the app). */
    private static void grantLocation() {
        // Granted on the application before launch, so the location screen finds the permission
        // already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * First run: the agreement and its texts, the location fix and the communities near it, a community's shops, a
     * shop; then the home tab loads for that shop in a fresh main screen.
     */
    @Test
    public void choosesCommunityAndShopThenHomeLoads() throws Exception {
        grantLocation();
        // With no shop kept, launch gives two activities: the main screen first and the location
        // choice second, as StartTest also asserts.
        List<Activity> started = AppStart.launch();
        Activity main = started.get(0);
        Activity location = started.get(1);
        // Lets the location reply arrive and the agreement popup show before anything is read.
        settle();

        // Before the agreement is accepted, the newest window is the popup rather than an activity
        // window; laterVisitOffersTheRecentCommunity checks the opposite case.
        View agreement = topWindow();
        tap(agreement.findViewById(R.id.txt_fuwu));
        // The info screen is started from the location activity, not from the popup, so next reads
        // the location activity's started intent.
        RegisterInfoActivity info = next(location, RegisterInfoActivity.class);
        assertEquals("示例生活平台使用协议", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(info.getString(R.string.register_info), ((TextView) info.findViewById(R.id.txtInfo)).getText().toString());
        tap(info.findViewById(R.id.img_back));
        // Only the info screen closes; the popup view stays usable, so the second text can be
        // tapped on the same view.
        assertTrue(info.isFinishing());
        tap(agreement.findViewById(R.id.txt_yin_si));
        info = next(location, RegisterInfoActivity.class);
        assertEquals("隐私政策", ((TextView) info.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(info.getString(R.string.yinsi_info), ((TextView) info.findViewById(R.id.txtInfo)).getText().toString());
        tap(agreement.findViewById(R.id.btn_agree));
        // btn_agree stores "1" through LocationData and detaches the popup.
        assertEquals("1", LocationData.getXieYi(location));
        assertTrue(!agreement.isAttachedToWindow());

        assertEquals("金色家园", ((TextView) location.findViewById(R.id.txtLocation2)).getText().toString());
        // txtLocation2 shows the community matched to the fix, while txtLocation1 has no earlier
        // choice to show.
        assertEquals("暂未选择社区", ((TextView) location.findViewById(R.id.txtLocation1)).getText().toString());
        List<String> shown = strings(location.findViewById(R.id.recycler1));
        assertEquals(Arrays.asList("金色家园", "湖畔花园", "东城名苑"), shown);

        // Tapping a row stores that community and opens MarketSearchActivity from the location
        // screen.
        tap(location.findViewById(R.id.recycler1), "金色家园");
        assertEquals("金色家园", LocationData.getShequ(location));
        MarketSearchActivity market = next(location, MarketSearchActivity.class);
        List<String> shops = strings(market.findViewById(R.id.recycler));
        // The list holds both shop names, and the row of the kept shop also shows its address.
        assertTrue(shops.toString(), shops.contains(ShopScreens.SHOP_NAME) && shops.contains("示例生活·东城店"));
        assertTrue(shops.toString(), shops.contains("金色家园南门商铺12号"));

        tap(market.findViewById(R.id.recycler), ShopScreens.SHOP_NAME);
        assertEquals("s01", LocationData.getShop(market).getShopId());
        // Picking a shop stores s01 and closes both the location screen and the shop list.
        assertTrue(location.isFinishing());
        assertTrue(market.isFinishing());
        Intent fresh = shadowOf(market).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
        // The system clears the task down to the main screen it starts anew.
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The flag is only checked, not acted on, so the test finishes the first main screen
        // itself and builds the fresh one from the intent.
        main.finish();
        Activity home = Robolectric.buildActivity(MainActivity.class, fresh).setup().get();
        settle();
        assertEquals(ShopScreens.SHOP_NAME, ((TextView) home.findViewById(R.id.txtLocation)).getText().toString());
        // The home tab titles itself with the kept shop's name and shows a view for each of the
        // four business types.
        for (String type : new String[]{"商超", "洗衣", "家政", "咖吧"}) assertNotNull(type, find(decor(home), type));
    }

    /** Refusing the agreement closes the location choice with nothing kept. */
    @Test
    public void refusedAgreementClosesTheChoice() throws Exception {
        grantLocation();
        List<Activity> started = AppStart.launch();
        Activity location = started.get(1);
        settle();
        // btn_disagree is tapped on the popup without any other step, so nothing has been stored
        // yet.
        tap(topWindow().findViewById(R.id.btn_disagree));
        assertTrue(location.isFinishing());
        // Both reads are null, because disagreeing writes neither the agreement mark nor a shop.
        assertNull(LocationData.getXieYi(location));
        assertNull(LocationData.getShop(location));
    }

    /** Once agreed, a later visit asks no more and offers the community chosen before, which leads to its shops. */
    @Test
    public void laterVisitOffersTheRecentCommunity() throws Exception {
        grantLocation();
        // Seeded on the application before launch, so the location screen reads an accepted
        // agreement and a recent community as it starts.
        LocationData.putXieYi(RuntimeEnvironment.getApplication());
        LocationData.putShequ(RuntimeEnvironment.getApplication(), "东城名苑");
        List<Activity> started = AppStart.launch();
        LocationSearchActivity location = (LocationSearchActivity) started.get(1);
        settle();
        // No popup is on top, so the agreement is not asked again.
        assertEquals(location.getWindow().getDecorView(), topWindow());
        TextView recent = location.findViewById(R.id.txtLocation1);
        assertEquals("东城名苑", recent.getText().toString());
        // Tapping the recent community goes straight to its shop list without touching recycler1.
        tap(recent);
        MarketSearchActivity market = next(location, MarketSearchActivity.class);
        List<String> shops = strings(market.findViewById(R.id.recycler));
        assertTrue(shops.toString(), shops.contains("示例生活·东城店"));
        // Only that community's shop is listed: "示例生活·东城店" is in the list, and the kept-shop name
        // of "金色家园" is not.
        assertTrue(shops.toString(), !shops.contains(ShopScreens.SHOP_NAME));
    }

    /** The search looks among the communities near the fix: a name that holds the text leads to its shops, none says so. */
    @Test
    public void searchFindsNearbyCommunities() throws Exception {
        grantLocation();
        LocationData.putXieYi(RuntimeEnvironment.getApplication());
        LocationSearchActivity location = (LocationSearchActivity) AppStart.launch().get(1);
        settle();
        EditText search = location.findViewById(R.id.et_search);
        search.setText("西湖");
        // These checks come with no settle, so the no-result view shows as soon as the text
        // changes.
        assertTrue(location.findViewById(R.id.RelNoResult).isShown());
        assertFalse(location.findViewById(R.id.linResult).isShown());

        search.setText("名苑");
        settle();
        assertFalse(location.findViewById(R.id.RelNoResult).isShown());
        // Of the three nearby names, only "东城名苑" holds "名苑". Its single row reads the name and
        // then a "最近" label, in drawing order.
        assertEquals(Arrays.asList("东城名苑", "最近"), strings(location.findViewById(R.id.recycler2)));
        tap(location.findViewById(R.id.recycler2), "东城名苑");
        // A search result is kept as the community in the same way as a tap in recycler1.
        assertEquals("东城名苑", LocationData.getShequ(location));
        List<String> shops = strings(next(location, MarketSearchActivity.class).findViewById(R.id.recycler));
        assertTrue(shops.toString(), shops.contains("示例生活·东城店") && !shops.contains(ShopScreens.SHOP_NAME));
    }
}

