/*
 * Walks the points market from the Mine screen: the paged goods list, a product's details, the
 * exchange order and the user's points orders with their details and service record. It also
 * checks that an exchange is refused when the person lacks the points. A further test confirms
 * that the points orders list keeps loading pages past its first 100 rows. Points balances and
 * order data are read back through the test back end's API.
 */
package com.android.live;

import static com.android.live.CartTest.api;
import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.app;
import static com.android.live.MineScreens.text;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.view.main.pointmarket.MyPointsOrderActivity;
import com.android.live.view.main.pointmarket.MyPointsOrderDetailsActivity;
import com.android.live.view.main.pointmarket.PointGoodsDetailsActivity;
import com.android.live.view.main.pointmarket.PointMarketActivity;
import com.android.live.view.main.pointmarket.PointOrderActivity;
import com.android.live.view.main.pointmarket.PointsServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The points market: its goods, an exchange, my points orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PointsMarketTest {
    @Rule
    public final MineScreens app = new MineScreens();

    @Test
    public void exchangeGoodsForPoints() throws Exception {
        String person = CartTest.signIn(PHONE);
        app.startOnMine();
        app.click(R.id.relPoint);
        Activity market = app.open(PointMarketActivity.class);

        // every page of the points goods, two at 20 a page
        RecyclerView goods = app.row(market.findViewById(R.id.recycler), 1).findViewById(R.id.recycler);
        // The goods list is nested in row 1 of the market's outer recycler; 22 items means the
        // second page of 2 was loaded after the first 20.
        assertEquals(22, goods.getAdapter().getItemCount());
        assertEquals("定制保温杯", text(app.row(goods, 0), R.id.txt));
        assertEquals("300.00积分", text(app.row(goods, 0), R.id.txt_price));
        app.click(app.row(goods, 0).findViewById(R.id.cl));

        Activity detail = app.open(PointGoodsDetailsActivity.class);
        assertEquals("300.00 积分", app.text(R.id.txtPrice));
        assertEquals("定制保温杯", text(app.row(detail.findViewById(R.id.recycler), 0), R.id.txtName));
        // Buying opens the exchange order screen for the same product and price.
        app.click(R.id.txtBuy);

        app.open(PointOrderActivity.class);
        assertEquals("定制保温杯", app.text(R.id.txtName));
        assertEquals("300.0 积分", app.text(R.id.txtPayPrice));
        assertEquals("示例生活·金色家园店", app.text(R.id.txtAddressTitle));
        app.click(R.id.txtPay);
        // The exchange took its 300 points, leaving 600 on the person.
        assertEquals(600, api("GET", "person/" + person + "/personCenter", null).getAsJsonObject().get("point").getAsInt());

        // the new order to collect above the seeded one, collected
        Activity orders = app.open(MyPointsOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycler);
        // The new uncollected order is listed first and the seeded collected one second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("待领取", text(app.row(list, 0), R.id.txtStatus));
        assertEquals("300 积分", text(app.row(list, 0), R.id.txtPrice));
        assertEquals("已领取", text(app.row(list, 1), R.id.txtStatus));
        app.click(app.row(list, 0).findViewById(R.id.cl));

        app.open(MyPointsOrderDetailsActivity.class);
        assertEquals("待领取", app.text(R.id.txtOrderStatus));
        assertEquals("定制保温杯", app.text(R.id.txtContent));
        assertEquals("300积分", app.text(R.id.txtNum));
        assertEquals("示例生活·金色家园店", app.text(R.id.txtShopName));
        // The order time is kept so the service record screen can be checked to show the same
        // time.
        String ordered = app.text(R.id.txtTime);
        app.click(R.id.txtServiceDetail);

        Activity service = app.open(PointsServiceActivity.class);
        assertEquals("服务信息", app.text(R.id.txtTitle));
        assertEquals(ordered, app.text(R.id.txtNotTime));
        // For this uncollected order the service screen keeps its relHas section hidden.
        assertFalse(service.findViewById(R.id.relHas).isShown());
    }

    /** An exchange the person's points don't cover is refused, and the exchange screen stays. */
    @Test
    public void exchangeNeedsEnoughPoints() throws Exception {
        // A different user, whose points the 100.0 price does not cover.
        CartTest.signIn("13900000001");
        // Starts the exchange screen directly with the goods id, name and price extras instead of
        // going through the market.
        Activity exchange = app.start(new Intent(app(), PointOrderActivity.class)
                .putExtra("goodsId", "pg02").putExtra("name", "环保购物袋").putExtra("sellingPrice", 100.0));
        app.click(R.id.txtPay);
        assertEquals("积分不足", toast());
        // The refusal leaves the exchange screen open.
        assertFalse(exchange.isFinishing());
    }

    /** My points orders come 100 a page; the rows of later pages add to the first page's (101 orders of the second seeded user). */
    @Test
    public void pointsOrdersPageOn() throws Exception {
        // Creates 101 points orders for p1002 through the API before signing in, so the list needs
        // a second page.
        for (int i = 0; i < 101; i++) {
            MineScreens.call("POST", "order/s01/submitPointOrder",
                    "{\"personId\":\"p1002\",\"orderGoodsVoList\":[{\"goodsId\":\"pg08\",\"amount\":1}]}");
        }
        CartTest.signIn("13800138002");
        RecyclerView list = app.start(new Intent(app(), MyPointsOrderActivity.class)).findViewById(R.id.recycler);
        // Only the first page of 100 is loaded at first; app.rows with true pulls the rest.
        assertEquals(100, list.getAdapter().getItemCount());
        app.rows(list, true);
        assertEquals(101, list.getAdapter().getItemCount());
        // Row 100 is the 101st order, which only the second page supplies.
        assertEquals("80 积分", text(app.row(list, 100), R.id.txtPrice));
    }
}
