/*
 * Checks the launcher with nothing kept. Launch starts MainActivity and then the location choice.
 * The test clicks each bottom tab and reads which fragment fills main_container and which tab is
 * marked selected.
 */
package com.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.live.view.login.LocationSearchActivity;
import com.android.live.view.main.HomeFragment;
import com.android.live.view.main.car.CarFragment;
import com.android.live.view.main.classify.ClassifyFragment;
import com.android.live.view.main.mine.MineFragment;
import com.android.live.weight.NavigationButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends ShopScreens {
    /** The launcher shows four tabs, home first; with no shop chosen, home opens the location choice; each tab switches. */
    @Test
    public void startsIntoFourTabs() throws Exception {
        List<Activity> started = AppStart.launch();
        FragmentActivity main = (FragmentActivity) started.get(0);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(LocationSearchActivity.class, started.get(1).getClass());

        int[] tabs = {R.id.nav_item_home, R.id.nav_item_category, R.id.nav_item_car, R.id.nav_item_mine};
        String[] labels = {"首页", "分类", "购物车", "我的"};
        Class<?>[] screens = {HomeFragment.class, ClassifyFragment.class, CarFragment.class, MineFragment.class};
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        // The order 1, 2, 3, 0 visits category, cart and mine and ends on home, so the last
        // assertion can check the first HomeFragment was kept rather than made anew.
        for (int i : new int[]{1, 2, 3, 0}) {
            NavigationButton tab = main.findViewById(tabs[i]);
            ArrayList<View> label = new ArrayList<>();
            tab.findViewsWithText(label, labels[i], View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view under each tab carries its label.
            assertEquals(1, label.size());
            tab.performClick();
            // Lets the fragment change that the click posts run on the main thread before the
            // container is read.
            AppStart.settle();
            assertTrue(tab.isSelected());
            assertTrue(screens[i].isInstance(shown(main)));
            // Selection is exclusive: only the tab just clicked reads as selected.
            for (int other : tabs) assertEquals(other == tabs[i], main.findViewById(other).isSelected());
        }
        assertSame(home, shown(main));
    }

    /** The fragment on show in the tab container. */
    private static Fragment shown(FragmentActivity main) {
        // findFragmentById gives null when the container holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
