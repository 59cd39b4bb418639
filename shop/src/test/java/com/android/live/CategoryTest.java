/*
 * Drives the category tab of the main screen through one Robolectric test. It checks the
 * business-type tabs, the left, top and goods lists and the "more" popup. Then it adds one goods
 * with an attribute value and one with a service day and slot, and reads each result back from the
 * cart by goods id. Every step works on the same MainActivity and must run in this order, since
 * each tap changes the lists that the next assertions read.
 */
package com.android.live;

import static com.android.live.ShopScreens.cartLine;
import static com.android.live.ShopScreens.find;
import static com.android.live.ShopScreens.inRow;
import static com.android.live.ShopScreens.scrollToEnd;
import static com.android.live.ShopScreens.strings;
import static com.android.live.ShopScreens.tap;
import static com.android.live.ShopScreens.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class CategoryTest extends ShopScreens {
    /**
     * The category tab: business types, left categories, the top sub-categories with their "more" popup, the goods
     * over both pages; goods go into the cart from the list with an attribute value and a quantity, and with a day
     * and a time slot where they have service times.
     */
    @Test
    public void categoryTabListsGoodsAndAddsThemToTheCart() throws Exception {
        ShopScreens.signedIn();
        MainActivity main = ShopScreens.startWithShop();
        tap(main.findViewById(R.id.nav_item_category));
        for (int id : new int[]{R.id.linShangchao, R.id.linXiyi, R.id.linJiazheng, R.id.linKaba}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.lineShangchao).getVisibility());
        RecyclerView left = main.findViewById(R.id.recyclerLeft);
        RecyclerView top = main.findViewById(R.id.recyclerTop);
        RecyclerView goods = main.findViewById(R.id.recyclerBottom);
        assertEquals(Arrays.asList("生鲜", "粮油"), strings(left));
        assertEquals(Arrays.asList("水果", "蔬菜", "肉禽"), strings(top));
        // The first sub-category, 水果, starts out selected, so the goods list holds its goods.
        assertTrue(find(top, "水果").isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivMoreThird).getVisibility());
        // The first page holds 20 goods. Reaching the end loads the second page, so 20 + 5 gives
        // the 25 checked two lines down.
        assertEquals(20, goods.getAdapter().getItemCount());
        scrollToEnd(goods);
        assertEquals(25, goods.getAdapter().getItemCount());

        // The popup lists all four sub-categories, one more than the top row shows.
        tap(main.findViewById(R.id.ivMoreThird));
        View more = topWindow();
        assertEquals(Arrays.asList("水果", "蔬菜", "肉禽", "海鲜"), strings(more.findViewById(R.id.rvMore)));
        tap(more.findViewById(R.id.rvMore), "海鲜");
        // Choosing 海鲜 from the popup shifts the top row so it holds three entries ending with the
        // chosen one, and 水果 drops out.
        assertEquals(Arrays.asList("蔬菜", "肉禽", "海鲜"), strings(top));
        assertTrue(find(top, "海鲜").isSelected());
        List<String> rows = strings(goods);
        assertTrue(rows.toString(), rows.contains("基围虾") && rows.contains("大黄鱼"));
        // Only the two goods of that sub-category remain, so the list is replaced rather than
        // appended to.
        assertEquals(2, goods.getAdapter().getItemCount());

        tap(left, "粮油");
        // 粮油 has no sub-categories, so the top row's container is hidden and its 3 goods show
        // directly.
        assertEquals(View.GONE, main.findViewById(R.id.llThirdCategory).getVisibility());
        assertEquals(3, goods.getAdapter().getItemCount());
        // The add icon is taken from the row of 东北大米, not from whichever row comes first in the
        // list.
        tap(inRow(goods, "东北大米", R.id.iconAdd));
        View add = topWindow();
        assertEquals("规格", ((TextView) add.findViewById(R.id.txtType)).getText().toString());
        assertTrue(find(add, "5kg") != null && find(add, "10kg") != null);
        tap(add, "10kg");
        tap(add.findViewById(R.id.btnAdd));
        // One tap on the plus button takes the quantity from 1 to 2. The cart line must then
        // record that amount and the chosen 10kg, not 5kg.
        assertEquals("2", ((TextView) add.findViewById(R.id.tvNum)).getText().toString());
        tap(add.findViewById(R.id.txtPay));
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        JsonObject line = cartLine("g020201");
        assertEquals(2, line.get("goodsAmount").getAsInt());
        assertEquals("10kg", line.get("goodsAttributeValue").getAsString());

        // Switching to the business type whose goods have service times replaces the left
        // categories.
        tap(main.findViewById(R.id.linJiazheng));
        assertEquals(Arrays.asList("保洁", "维修"), strings(left));
        tap(inRow(goods, "日常保洁", R.id.iconAdd));
        View time = topWindow();
        RecyclerView days = time.findViewById(R.id.recyclerDay);
        // The day list offers seven days, and the slot list offers four fixed slots.
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals(Arrays.asList("08:00-10:00", "10:00-12:00", "14:00-16:00", "16:00-18:00"),
                strings(time.findViewById(R.id.recyclerTime)));
        TextView third = (TextView) days.getChildAt(2).findViewById(R.id.txt);
        // The day cell's text holds the date on its first line, so splitting on the newline keeps
        // only the date. The cart's workDate must be that date with a midnight time appended.
        String day = third.getText().toString().split("\n")[0];
        tap(third);
        tap(time.findViewById(R.id.recyclerTime), "14:00-16:00");
        tap(time.findViewById(R.id.txtPay));
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        line = cartLine("g040101");
        assertEquals("14:00-16:00", line.get("serviceTimes").getAsString());
        assertEquals(day + " 00:00:00", line.get("workDate").getAsString());
    }
}
