package com.android.live;

import static com.android.live.Screens.api;
import static com.android.live.Screens.click;
import static com.android.live.Screens.row;
import static com.android.live.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.view.main.pointmarket.MyPointsOrderActivity;
import com.android.live.view.main.pointmarket.MyPointsOrderDetailsActivity;
import com.android.live.view.main.pointmarket.PointGoodsDetailsActivity;
import com.android.live.view.main.pointmarket.PointMarketActivity;
import com.android.live.view.main.pointmarket.PointOrderActivity;
import com.android.live.view.main.pointmarket.PointsServiceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PointsMarketTest {
    private final Screens screens = new Screens();

    @Before
    public void startServer() {
        AppStart.startServer();
    }

    @After
    public void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void exchangeGoodsForPoints() {
        String person = Screens.signIn();
        Activity main = screens.launch();
        click(main.findViewById(R.id.nav_item_mine));
        click(main.findViewById(R.id.relPoint));
        Activity market = screens.next(PointMarketActivity.class);

        // every page of the points goods, two at 20 a page
        RecyclerView goods = row(market.findViewById(R.id.recycler), 1, R.id.recycler);
        assertEquals(22, goods.getAdapter().getItemCount());
        assertEquals("定制保温杯", text(row(goods, 0, R.id.txt)));
        assertEquals("300.00积分", text(row(goods, 0, R.id.txt_price)));
        click(row(goods, 0, R.id.cl));

        Activity detail = screens.next(PointGoodsDetailsActivity.class);
        assertEquals("300.00 积分", text(detail.findViewById(R.id.txtPrice)));
        assertEquals("定制保温杯", text(row(detail.findViewById(R.id.recycler), 0, R.id.txtName)));
        click(detail.findViewById(R.id.txtBuy));

        Activity exchange = screens.next(PointOrderActivity.class);
        assertEquals("定制保温杯", text(exchange.findViewById(R.id.txtName)));
        assertEquals("300.0 积分", text(exchange.findViewById(R.id.txtPayPrice)));
        assertEquals("示例生活·金色家园店", text(exchange.findViewById(R.id.txtAddressTitle)));
        click(exchange.findViewById(R.id.txtPay));
        assertTrue(exchange.isFinishing());
        assertEquals(600, api("GET", "person/" + person + "/personCenter", null).getAsJsonObject().get("point").getAsInt());

        // the new order to collect above the seeded one, collected
        Activity orders = screens.next(MyPointsOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("待领取", text(row(list, 0, R.id.txtStatus)));
        assertEquals("300 积分", text(row(list, 0, R.id.txtPrice)));
        assertEquals("已领取", text(row(list, 1, R.id.txtStatus)));
        click(row(list, 0, R.id.cl));

        Activity order = screens.next(MyPointsOrderDetailsActivity.class);
        assertEquals("待领取", text(order.findViewById(R.id.txtOrderStatus)));
        assertEquals("定制保温杯", text(order.findViewById(R.id.txtContent)));
        assertEquals("300积分", text(order.findViewById(R.id.txtNum)));
        assertEquals("示例生活·金色家园店", text(order.findViewById(R.id.txtShopName)));
        click(order.findViewById(R.id.txtServiceDetail));

        Activity service = screens.next(PointsServiceActivity.class);
        assertEquals("服务信息", text(service.findViewById(R.id.txtTitle)));
        assertEquals(text(order.findViewById(R.id.txtTime)), text(service.findViewById(R.id.txtNotTime)));
        assertFalse(service.findViewById(R.id.relHas).isShown());
    }

    /** An exchange the person's points don't cover is refused, and the exchange screen stays. */
    @Test
    public void exchangeNeedsEnoughPoints() {
        Screens.signIn("13900000001");
        Activity exchange = screens.start(new Intent(RuntimeEnvironment.getApplication(), PointOrderActivity.class)
                .putExtra("goodsId", "pg02").putExtra("name", "环保购物袋").putExtra("sellingPrice", 100.0));
        click(exchange.findViewById(R.id.txtPay));
        assertEquals("积分不足", Screens.toast());
        assertFalse(exchange.isFinishing());
    }

    /** My points orders come 100 a page; the rows of later pages add to the first page's. */
    @Test
    public void pointsOrdersPageOn() throws Exception {
        String person = Screens.signIn();
        givePoints(person, 100 * 200);
        JsonObject order = new JsonObject();
        order.addProperty("personId", person);
        JsonArray goods = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("goodsId", "pg03");
        one.addProperty("amount", 1);
        goods.add(one);
        order.add("orderGoodsVoList", goods);
        for (int i = 0; i < 100; i++) api("POST", "order/s01/submitPointOrder", order);

        Activity orders = screens.start(new Intent(RuntimeEnvironment.getApplication(), MyPointsOrderActivity.class));
        RecyclerView list = orders.findViewById(R.id.recycler);
        assertEquals(100, list.getAdapter().getItemCount());
        row(list, 99, R.id.cl);
        Screens.settle();
        assertEquals(101, list.getAdapter().getItemCount());
        assertEquals("已领取", text(row(list, 100, R.id.txtStatus)));
    }

    /** Points the person earned elsewhere: no endpoint grants points, so the test sets the stand-in's balance. */
    private static void givePoints(String person, int points) throws Exception {
        Object data = field(AppStart.server.shop(), "data");
        for (Object p : (Iterable<?>) field(data, "persons")) {
            if (person.equals(field(p, "id"))) {
                Field f = p.getClass().getDeclaredField("pointBalance");
                f.setAccessible(true);
                f.setInt(p, f.getInt(p) + points);
            }
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
