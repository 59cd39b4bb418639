/*
 * Exercises goods search, goods details and two popups, one at checkout and one in the profile,
 * with each test starting from the main screen with the shop chosen. The search helper types a
 * word one prefix at a time and waits only once, so the list must end up matching the full word.
 * Later steps open the details and the add-to-cart popup and confirm the outcome by reading the
 * cart line. The popup test seeds the cart with a direct POST before the UI starts. It then checks
 * the order total against the delivery fee and the profile date against the wheel choice.
 */
package com.android.live;

import static com.android.live.ShopScreens.cartLine;
import static com.android.live.ShopScreens.decor;
import static com.android.live.ShopScreens.find;
import static com.android.live.ShopScreens.inRow;
import static com.android.live.ShopScreens.next;
import static com.android.live.ShopScreens.scrollToEnd;
import static com.android.live.ShopScreens.strings;
import static com.android.live.ShopScreens.tap;
import static com.android.live.ShopScreens.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.live.view.goods.GoodsDetailsActivity;
import com.android.live.view.goods.GoodsSearchActivity;
import com.android.live.view.main.car.PayOrderDetailsActivity;
import com.android.live.view.main.mine.MyInformationDetailActivity;
import com.android.live.weight.datepicker.AbWheelView;
import com.to.aboomy.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GoodsTest extends ShopScreens {
    /** Types the words a character at a time, faster than the answers come back. */
    private static GoodsSearchActivity search(MainActivity main, String words) throws Exception {
        tap(main.findViewById(R.id.txtSearch));
        GoodsSearchActivity search = next(main, GoodsSearchActivity.class);
        // Each prefix is set in turn, first 生 and then 生鲜, so a request can go out per keystroke
        // and earlier answers may arrive after later ones. Only one settle follows the last
        // prefix.
        for (int i = 1; i <= words.length(); i++) ((EditText) search.findViewById(R.id.et_search)).setText(words.substring(0, i));
        ShopScreens.settle();
        return search;
    }

    /** A search finds 32 goods of 生鲜: the first page of 30, then the second when the list reaches its end. */
    @Test
    public void searchPagesThroughItsResults() throws Exception {
        GoodsSearchActivity search = search(ShopScreens.startWithShop(), "生鲜");
        RecyclerView results = search.findViewById(R.id.recycler2);
        // The first page shows 30 goods. Reaching the end adds the remaining 2, for 32 in all,
        // among them 大黄鱼.
        assertEquals(30, results.getAdapter().getItemCount());
        scrollToEnd(results);
        assertEquals(32, results.getAdapter().getItemCount());
        assertNotNull(find(results, "大黄鱼"));
    }

    /** A search that finds nothing says so in place of the list. */
    @Test
    public void searchFindingNothingSaysSo() throws Exception {
        GoodsSearchActivity search = search(ShopScreens.startWithShop(), "榴莲蛋糕");
        // An empty result hides the result container and shows the no-result view in its place.
        assertEquals(View.GONE, search.findViewById(R.id.goodsResult).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.RelNoResult).getVisibility());
    }

    /**
     * Goods details: the pictures, name, description and prices; the add-to-cart popup takes a quantity up to the
     * stock and puts it into the cart.
     */
    @Test
    public void detailsShowTheGoodsAndAddThemByQuantity() throws Exception {
        ShopScreens.signedIn();
        GoodsSearchActivity search = search(ShopScreens.startWithShop(), "车厘子");
        tap(search.findViewById(R.id.recycler2), "车厘子");
        GoodsDetailsActivity details = next(search, GoodsDetailsActivity.class);
        View page = decor(details);
        // The banner's first child is its ViewPager, and the adapter count is the number of
        // pictures, 2 here.
        ViewPager pictures = (ViewPager) ((Banner) details.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        assertNotNull(find(page, "车厘子"));
        TextView price = find(page, "￥59.00");
        assertNotNull(strings(page).toString(), price);
        TextView before = find(page, "￥69.00");
        // The original price must be drawn struck through, which is tested by the strike-through
        // bit of the paint flags.
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥59.00", ((TextView) details.findViewById(R.id.txtPrice)).getText().toString());

        tap(details.findViewById(R.id.txtAdd));
        View add = topWindow();
        assertEquals(View.GONE, add.findViewById(R.id.linTag).getVisibility());
        // The popup starts at a quantity of 1, so nine taps reach 10, which is the stock. The
        // tenth tap is refused with a toast and leaves the count at 10.
        for (int i = 0; i < 9; i++) tap(add.findViewById(R.id.btnAdd));
        TextView count = add.findViewById(R.id.tvNum);
        assertEquals("10", count.getText().toString());
        tap(add.findViewById(R.id.btnAdd));
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("10", count.getText().toString());
        // One step down leaves 9, and the cart line must then hold that amount.
        tap(add.findViewById(R.id.btnReduce));
        tap(add.findViewById(R.id.txtPay));
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(9, cartLine("g021114").get("goodsAmount").getAsInt());
    }

    /** The delivery-type popup at checkout switches to pickup at the shop; the date popup of the profile picks a day. */
    @Test
    public void deliveryTypeAndDatePopups() throws Exception {
        ShopScreens.signedIn();
        // The cart is seeded through the backend's add-goods endpoint directly, so the cart tab
        // has one goods to select once the screen starts. The 200 check stops the test before the
        // UI if that call fails.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + "cart/s01/p1001/addCartGoods").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write("{\"goodsId\":\"g020203\",\"addGoodsAmount\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        MainActivity main = ShopScreens.startWithShop();
        tap(main.findViewById(R.id.nav_item_car));
        // The cart line is selected before paying, so the order screen has goods to price.
        tap(main.findViewById(R.id.iconSelect));
        tap(main.findViewById(R.id.txtPay));
        PayOrderDetailsActivity order = next(main, PayOrderDetailsActivity.class);
        TextView total = order.findViewById(R.id.txtPayPrice);
        // The total text starts with the currency sign. Dropping the first character leaves the
        // number, so ￥25.00 gives 25.0.
        double withDelivery = Double.parseDouble(total.getText().toString().substring(1));
        tap(order.findViewById(R.id.txtShangchaoTime));
        View type = topWindow();
        assertEquals("上门配送", ((TextView) type.findViewById(R.id.txt1)).getText().toString());
        assertEquals("注：配送费¥5", ((TextView) type.findViewById(R.id.txtHint)).getText().toString());
        // Picking the second option, pickup, replaces the fee hint with the pickup shop's address.
        tap(type.findViewById(R.id.txt2));
        assertEquals("自提门店:金色家园南门商铺12号", ((TextView) type.findViewById(R.id.txtHint)).getText().toString());
        tap(type.findViewById(R.id.txtPay));
        assertEquals("自提 ...", ((TextView) order.findViewById(R.id.txtShangchaoTime)).getText().toString());
        // Pickup removes the fee of 5 from the total, formatted with two decimals: 25.0 becomes
        // ￥20.00.
        assertEquals(String.format("￥%.2f", withDelivery - 5), total.getText().toString());
        // The order screen is closed so that the next taps reach the main screen.
        order.finish();

        tap(main.findViewById(R.id.nav_item_mine));
        tap(main.findViewById(R.id.txtChangeInfo));
        MyInformationDetailActivity info = next(main, MyInformationDetailActivity.class);
        TextView date = info.findViewById(R.id.txtDate);
        assertEquals("1990-12-12", date.getText().toString());
        tap(info.findViewById(R.id.llDate));
        View picker = topWindow();
        ((AbWheelView) picker.findViewById(R.id.wheelView2)).setCurrentItem(5);
        // With the second wheel set to item 5, confirming turns the month to 06 while the year and
        // day stay, as the next check requires.
        tap(picker.findViewById(R.id.okBtn));
        assertEquals("1990-06-12", date.getText().toString());
        // Confirming must also take the picker window off the screen.
        assertTrue(!picker.isAttachedToWindow());
    }
}
