package com.android.live;

import static com.android.live.Screens.api;
import static com.android.live.Screens.click;
import static com.android.live.Screens.row;
import static com.android.live.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;
import com.android.live.view.main.car.PayOnLineActivity;
import com.android.live.view.main.car.PayOrderDetailsActivity;
import com.android.live.view.main.mine.address.AddressManagerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private final Screens screens = new Screens();
    private String person;

    @Before
    public void startServer() {
        AppStart.startServer();
        person = Screens.signIn();
    }

    @After
    public void stopServer() {
        AppStart.stopServer();
    }

    /** Puts goods in the person's cart at the shop, as the goods screens do. */
    static void addToCart(String person, String goodsId, int amount, String attrValue) {
        JsonObject b = new JsonObject();
        b.addProperty("addGoodsAmount", amount);
        b.addProperty("goodsId", goodsId);
        b.addProperty("goodsAttributeValue", attrValue);
        api("POST", "cart/s01/" + person + "/addCartGoods", b);
    }

    /** From the app's start: the cart tab, every line selected, 结算. */
    static PayOrderDetailsActivity checkOutAll(Screens screens) {
        Activity main = screens.launch();
        click(main.findViewById(R.id.nav_item_car));
        click(main.findViewById(R.id.linBottom).findViewById(R.id.iconSelect));
        click(main.findViewById(R.id.txtPay));
        return screens.next(PayOrderDetailsActivity.class);
    }

    /** Puts a housekeeping service in the cart with its day and time slot, as the service-time pop-up does. */
    static void bookService(String person, String goodsId) {
        JsonObject b = new JsonObject();
        b.addProperty("goodsAmount", 1);
        b.addProperty("goodsId", goodsId);
        b.addProperty("serviceTimes", "08:00-10:00");
        b.addProperty("workDate", "2030-01-02 00:00:00");
        api("POST", "cart/s01/" + person + "/updateCartGoods", b);
    }

    @Test
    public void cartTab() {
        addToCart(person, "g021101", 2, null);
        addToCart(person, "g021102", 1, null);
        addToCart(person, "g050101", 1, "热");
        bookService(person, "g040101");

        Activity main = screens.launch();
        click(main.findViewById(R.id.nav_item_car));
        RecyclerView list = main.findViewById(R.id.recycler);
        View bottom = main.findViewById(R.id.linBottom);
        // one row a goods line, a header over the first line of each business type
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"红富士苹果", "香蕉", "日常保洁", "拿铁"};
        String[] headers = {"商超", null, "家政", "咖吧"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(list, i, R.id.txtContent)));
            assertEquals(headers[i] != null, row(list, i, R.id.clTop).isShown());
            if (headers[i] != null) assertEquals(headers[i], text(row(list, i, R.id.txtName)));
        }
        assertEquals("服务时间：2030-01-02  08:00-10:00", text(row(list, 2, R.id.txtTime)));
        assertEquals("热", text(row(list, 3, R.id.txtContentType)));

        // quantity up and down, each confirmed by the back end
        click(row(list, 1, R.id.imgAdd));
        assertEquals("2", text(row(list, 1, R.id.txtNum)));
        assertEquals(2, cartLine("g021102").get("goodsAmount").getAsInt());
        click(row(list, 1, R.id.imgPro));
        assertEquals("1", text(row(list, 1, R.id.txtNum)));
        assertEquals(1, cartLine("g021102").get("goodsAmount").getAsInt());

        // select a line: the total follows
        click(row(list, 0, R.id.clGoodDetail));
        assertEquals("￥19.80", text(bottom.findViewById(R.id.txtPayPrice)));

        // pick a coupon for the supermarket lines; it stays when the cart reloads on return
        click(row(list, 0, R.id.txtCoupon));
        Activity coupons = screens.next(com.android.live.view.main.mine.coupon.UserCouponActivity.class);
        RecyclerView couponList = coupons.findViewById(R.id.recycler);
        assertEquals("商超满50减10", text(row(couponList, 0, R.id.txtName)));
        click(row(couponList, 0, R.id.txtUse));
        assertSame(main, screens.back());
        assertTrue(row(list, 0, R.id.relSecond).isShown());
        assertEquals("商超满50减10", text(row(list, 0, R.id.txtHint2)));
        assertTrue(row(list, 1, R.id.relSecond).isShown());

        // delete a line in manage mode
        click(main.findViewById(R.id.txtRight));
        assertEquals("完成", text(main.findViewById(R.id.txtRight)));
        click(row(list, 1, R.id.clGoodDetail));
        click(main.findViewById(R.id.txtDelete));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("日常保洁", text(row(list, 1, R.id.txtContent)));
        assertNull(cartLine("g021102"));

        // select all and check out
        click(main.findViewById(R.id.txtRight));
        click(bottom.findViewById(R.id.iconSelect));
        assertEquals("￥140.80", text(bottom.findViewById(R.id.txtPayPrice)));
        click(main.findViewById(R.id.txtPay));
        screens.next(PayOrderDetailsActivity.class);
        assertEquals(3, App.getInstance().getList().size());
    }

    @Test
    public void checkout() {
        addToCart(person, "g021101", 6, null);
        Activity order = checkOutAll(screens);

        // the default address, the goods, the back end's best coupon and the delivery fee
        assertEquals("金色家园", text(order.findViewById(R.id.txtAddressTitle)));
        assertEquals("5幢1单元302室", text(order.findViewById(R.id.txtAddressContent)));
        assertTrue(order.findViewById(R.id.img).isShown());
        assertEquals("￥59.40", text(order.findViewById(R.id.txtShangchaoPrice)));
        assertEquals("商超满50减10", text(order.findViewById(R.id.txtCouponContent)));
        assertEquals("￥10.00", text(order.findViewById(R.id.txtCouponCount)));
        assertEquals("￥5", text(order.findViewById(R.id.txtShangchao)));
        assertEquals("￥54.40", text(order.findViewById(R.id.txtPayPrice)));

        // pick another address
        click(order.findViewById(R.id.imgAddress));
        Activity addresses = screens.next(AddressManagerActivity.class);
        RecyclerView list = addresses.findViewById(R.id.recycler);
        assertEquals("湖畔花园", text(row(list, 1, R.id.txtAddressTitle)));
        click(row(list, 1, R.id.linAddress));
        assertSame(order, screens.back());
        assertEquals("湖畔花园", text(order.findViewById(R.id.txtAddressTitle)));
        assertEquals("李四   13900139000", text(order.findViewById(R.id.txtUserInfo)));
        assertFalse(order.findViewById(R.id.img).isShown());

        // self pickup takes the delivery fee off; delivery puts it back, once however often it is picked
        String[] picks = {"txt2", "txt1", "txt1"};
        String[] totals = {"￥49.40", "￥54.40", "￥54.40"};
        for (int i = 0; i < picks.length; i++) {
            click(order.findViewById(R.id.txtShangchaoTime));
            click(Screens.onTop(order.getResources().getIdentifier(picks[i], "id", order.getPackageName())));
            click(Screens.onTop(R.id.txtPay));
            assertEquals(totals[i], text(order.findViewById(R.id.txtPayPrice)));
        }
        assertEquals("上门配送 ...", text(order.findViewById(R.id.txtShangchaoTime)));

        // submit: the order waits for payment, with the picked address, and the cart is empty
        click(order.findViewById(R.id.txtPay));
        Activity pay = screens.next(PayOnLineActivity.class);
        JsonObject unpaid = api("GET", "order/s01/" + person + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(unpaid.get("payOrderNo").getAsString(), pay.getIntent().getStringExtra("orderId"));
        assertEquals(54.4, unpaid.get("payAmt").getAsDouble(), 0.001);
        String sub = unpaid.getAsJsonArray("appSubOrderDtoList").get(0).getAsJsonObject().get("subOrderId").getAsString();
        assertEquals("湖畔花园12幢601室", api("GET", "order/" + sub + "/subOrderDetail", null).getAsJsonObject()
                .getAsJsonObject("workOrderInfoDto").get("receiveAdress").getAsString());
        assertNull(cartLine("g021101"));
    }

    /** The cart asks for what checkout lacks: a signed-in user, then goods, then a selection. */
    @Test
    public void cartAsksForWhatIsMissing() {
        UserLocalData.clearUser(RuntimeEnvironment.getApplication());
        Activity main = screens.launch();
        click(main.findViewById(R.id.nav_item_car));
        assertEquals("登录", text(main.findViewById(R.id.txtBtn)));
        click(main.findViewById(R.id.txtBtn));
        screens.next(LoginActivity.class).finish();
        Screens.signIn();
        screens.back();

        assertEquals("去看看", text(main.findViewById(R.id.txtBtn)));
        click(main.findViewById(R.id.txtBtn));
        assertTrue(main.findViewById(R.id.nav_item_category).isSelected());

        addToCart(person, "g021102", 1, null);
        click(main.findViewById(R.id.nav_item_car));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount());
        click(main.findViewById(R.id.txtPay));
        assertEquals("请选择商品", Screens.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** With no address to deliver to, checkout says so and the back end takes no order. */
    @Test
    public void checkoutNeedsAnAddress() {
        String newcomer = Screens.signIn("13900000002");
        addToCart(newcomer, "g021102", 1, null);
        Activity order = checkOutAll(screens);
        assertEquals("请先选择地址", Screens.toast());
        ShadowToast.reset();
        click(order.findViewById(R.id.txtPay));
        assertEquals("请先选择地址", Screens.toast());
        assertFalse(order.isFinishing());
        assertEquals(0, api("GET", "order/s01/" + newcomer + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().get("total").getAsInt());
    }

    /** The person's cart line of this goods at the shop, as the back end holds it (null when there is none). */
    private JsonObject cartLine(String goodsId) {
        for (JsonElement group : api("POST", "cart/s01/" + person + "/cartsByBusinessType", null).getAsJsonArray())
            for (JsonElement line : group.getAsJsonObject().getAsJsonArray("cartGoodsDtoList"))
                if (line.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) return line.getAsJsonObject();
        return null;
    }
}
