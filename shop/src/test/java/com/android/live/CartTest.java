package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.app;
import static com.android.live.MineScreens.text;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.utils.PreferencesUtils;
import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;
import com.android.live.view.main.car.PayOnLineActivity;
import com.android.live.view.main.car.PayOrderDetailsActivity;
import com.android.live.view.main.mine.address.AddressManagerActivity;
import com.android.live.view.main.mine.coupon.UserCouponActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab and checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CartTest {
    @Rule
    public final MineScreens app = new MineScreens();

    /** Signs this phone in and returns the person. */
    static String signIn(String phone) throws Exception {
        MineScreens.signIn(phone);
        return UserLocalData.getUser(app()).getPersonId();
    }

    /** A call the back end must accept; returns its data. */
    static JsonElement api(String method, String path, Object body) throws Exception {
        String json = body != null ? new Gson().toJson(body) : method.equals("POST") ? "" : null;
        String reply = MineScreens.call(method, path, json);
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    /** Puts goods in the person's cart at the shop, as the goods screens do. */
    static void addToCart(String person, String goodsId, int amount, String attrValue) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("addGoodsAmount", amount);
        b.addProperty("goodsId", goodsId);
        b.addProperty("goodsAttributeValue", attrValue);
        api("POST", "cart/s01/" + person + "/addCartGoods", b);
    }

    /** Puts a housekeeping service in the cart with its day and time slot, as the service-time pop-up does. */
    static void bookService(String person, String goodsId) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("goodsAmount", 1);
        b.addProperty("goodsId", goodsId);
        b.addProperty("serviceTimes", "08:00-10:00");
        b.addProperty("workDate", "2030-01-02 00:00:00");
        api("POST", "cart/s01/" + person + "/updateCartGoods", b);
    }

    /** From the app's start: the cart tab, every line selected, 结算. */
    static PayOrderDetailsActivity checkOutAll(MineScreens app) {
        Activity main = app.start();
        app.click(main.findViewById(R.id.nav_item_car));
        app.click(main.findViewById(R.id.linBottom).findViewById(R.id.iconSelect));
        app.click(main.findViewById(R.id.txtPay));
        return app.open(PayOrderDetailsActivity.class);
    }

    @Test
    public void cartTab() throws Exception {
        String person = signIn(PHONE);
        addToCart(person, "g021101", 2, null);
        addToCart(person, "g021102", 1, null);
        addToCart(person, "g050101", 1, "热");
        bookService(person, "g040101");

        Activity main = app.start();
        app.click(main.findViewById(R.id.nav_item_car));
        RecyclerView list = main.findViewById(R.id.recycler);
        View bottom = main.findViewById(R.id.linBottom);
        // one row a goods line, a header over the first line of each business type
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"红富士苹果", "香蕉", "日常保洁", "拿铁"};
        String[] headers = {"商超", null, "家政", "咖吧"};
        for (int i = 0; i < 4; i++) {
            View row = app.row(list, i);
            assertEquals(names[i], text(row, R.id.txtContent));
            assertEquals(headers[i] != null, row.findViewById(R.id.clTop).isShown());
            if (headers[i] != null) assertEquals(headers[i], text(row, R.id.txtName));
        }
        assertEquals("服务时间：2030-01-02  08:00-10:00", text(app.row(list, 2), R.id.txtTime));
        assertEquals("热", text(app.row(list, 3), R.id.txtContentType));

        // quantity up and down, each confirmed by the back end
        app.click(app.row(list, 1).findViewById(R.id.imgAdd));
        assertEquals("2", text(app.row(list, 1), R.id.txtNum));
        assertEquals(2, cartLine(person, "g021102").get("goodsAmount").getAsInt());
        app.click(app.row(list, 1).findViewById(R.id.imgPro));
        assertEquals("1", text(app.row(list, 1), R.id.txtNum));
        assertEquals(1, cartLine(person, "g021102").get("goodsAmount").getAsInt());

        // select a line: the total follows
        app.click(app.row(list, 0).findViewById(R.id.clGoodDetail));
        assertEquals("￥19.80", text(bottom, R.id.txtPayPrice));

        // pick a coupon for the supermarket lines; it stays when the cart reloads on return
        app.click(app.row(list, 0).findViewById(R.id.txtCoupon));
        RecyclerView coupons = app.open(UserCouponActivity.class).findViewById(R.id.recycler);
        assertEquals("商超满50减10", text(app.row(coupons, 0), R.id.txtName));
        app.click(app.row(coupons, 0).findViewById(R.id.txtUse));
        assertEquals(main, app.top());
        for (int i = 0; i < 2; i++) {
            assertTrue(app.row(list, i).findViewById(R.id.relSecond).isShown());
            assertEquals("商超满50减10", text(app.row(list, i), R.id.txtHint2));
        }

        // delete a line in manage mode
        app.click(main.findViewById(R.id.txtRight));
        assertEquals("完成", app.text(R.id.txtRight));
        app.click(app.row(list, 1).findViewById(R.id.clGoodDetail));
        app.click(main.findViewById(R.id.txtDelete));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("日常保洁", text(app.row(list, 1), R.id.txtContent));
        assertNull(cartLine(person, "g021102"));

        // select all and check out
        app.click(main.findViewById(R.id.txtRight));
        app.click(bottom.findViewById(R.id.iconSelect));
        assertEquals("￥140.80", text(bottom, R.id.txtPayPrice));
        app.click(main.findViewById(R.id.txtPay));
        app.open(PayOrderDetailsActivity.class);
        assertEquals(3, App.getInstance().getList().size());

        // back from checkout the cart reloads with no line selected: select-all and the total start over
        app.back();
        assertEquals("￥0.00", text(bottom, R.id.txtPayPrice));
        app.click(bottom.findViewById(R.id.iconSelect));
        assertEquals("￥140.80", text(bottom, R.id.txtPayPrice));
    }

    @Test
    public void checkout() throws Exception {
        String person = signIn(PHONE);
        addToCart(person, "g021101", 6, null);
        Activity order = checkOutAll(app);

        // the default address, the goods, the back end's best coupon and the delivery fee
        assertEquals("金色家园", app.text(R.id.txtAddressTitle));
        assertEquals("5幢1单元302室", app.text(R.id.txtAddressContent));
        assertTrue(order.findViewById(R.id.img).isShown());
        assertEquals("￥59.40", app.text(R.id.txtShangchaoPrice));
        assertEquals("商超满50减10", app.text(R.id.txtCouponContent));
        assertEquals("￥10.00", app.text(R.id.txtCouponCount));
        assertEquals("￥5", app.text(R.id.txtShangchao));
        assertEquals("￥54.40", app.text(R.id.txtPayPrice));

        // pick another address
        app.click(order.findViewById(R.id.imgAddress));
        RecyclerView addresses = app.open(AddressManagerActivity.class).findViewById(R.id.recycler);
        assertEquals("湖畔花园", text(app.row(addresses, 1), R.id.txtAddressTitle));
        app.click(app.row(addresses, 1).findViewById(R.id.linAddress));
        assertEquals(order, app.top());
        assertEquals("湖畔花园", app.text(R.id.txtAddressTitle));
        assertEquals("李四   13900139000", app.text(R.id.txtUserInfo));
        assertFalse(order.findViewById(R.id.img).isShown());

        // self pickup takes the delivery fee off; delivery puts it back, once however often it is picked
        String[] picks = {"txt2", "txt1", "txt1"};
        String[] totals = {"￥49.40", "￥54.40", "￥54.40"};
        for (int i = 0; i < picks.length; i++) {
            app.click(order.findViewById(R.id.txtShangchaoTime));
            app.click(onTop(order.getResources().getIdentifier(picks[i], "id", order.getPackageName())));
            app.click(onTop(R.id.txtPay));
            assertEquals(totals[i], app.text(R.id.txtPayPrice));
        }
        assertEquals("上门配送 ...", app.text(R.id.txtShangchaoTime));

        // submit: the order waits for payment, with the picked address, and the cart is empty
        app.click(order.findViewById(R.id.txtPay));
        Activity pay = app.open(PayOnLineActivity.class);
        JsonObject unpaid = api("GET", "order/s01/" + person + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(unpaid.get("payOrderNo").getAsString(), pay.getIntent().getStringExtra("orderId"));
        assertEquals(54.4, unpaid.get("payAmt").getAsDouble(), 0.001);
        String sub = unpaid.getAsJsonArray("appSubOrderDtoList").get(0).getAsJsonObject().get("subOrderId").getAsString();
        assertEquals("湖畔花园12幢601室", api("GET", "order/" + sub + "/subOrderDetail", null).getAsJsonObject()
                .getAsJsonObject("workOrderInfoDto").get("receiveAdress").getAsString());
        assertNull(cartLine(person, "g021101"));
    }

    /** The cart asks for what checkout lacks: a signed-in user, then goods, then a selection. */
    @Test
    public void cartAsksForWhatIsMissing() throws Exception {
        Activity main = app.start();
        app.click(main.findViewById(R.id.nav_item_car));
        assertEquals("登录", app.text(R.id.txtBtn));
        app.click(main.findViewById(R.id.txtBtn));
        String person = signIn(PHONE);
        app.open(LoginActivity.class).finish();
        app.settle();

        assertEquals("去看看", app.text(R.id.txtBtn));
        app.click(main.findViewById(R.id.txtBtn));
        assertTrue(main.findViewById(R.id.nav_item_category).isSelected());

        addToCart(person, "g021102", 1, null);
        app.click(main.findViewById(R.id.nav_item_car));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount());
        app.click(main.findViewById(R.id.txtPay));
        assertEquals("请选择商品", toast());
        app.noneStarted();
    }

    /** Before a shop is chosen the cart asks the back end nothing, and leaves no wait dialog up. */
    @Test
    public void cartBeforeAShopIsChosen() throws Exception {
        signIn(PHONE);
        PreferencesUtils.putString(app(), "user_mendian", "");
        app.click(app.start().findViewById(R.id.nav_item_car));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait == null || !wait.isShowing());
    }

    /** Leaving the cart while its lines load, or while a removal is on its way, keeps the app running; the removal is made. */
    @Test
    public void leavingTheCartMidRequest() throws Exception {
        String person = signIn(PHONE);
        addToCart(person, "g021102", 1, null);
        Activity main = app.start();
        app.click(main.findViewById(R.id.nav_item_car));
        app.click(main.findViewById(R.id.txtRight));
        app.click(app.row(main.findViewById(R.id.recycler), 0).findViewById(R.id.clGoodDetail));
        main.findViewById(R.id.txtDelete).performClick();
        app.click(main.findViewById(R.id.nav_item_home));
        assertNull(cartLine(person, "g021102"));
        main.findViewById(R.id.nav_item_car).performClick();
        app.click(main.findViewById(R.id.nav_item_home));
    }

    /** With no address to deliver to, checkout says so and the back end takes no order. */
    @Test
    public void checkoutNeedsAnAddress() throws Exception {
        String newcomer = signIn("13900000002");
        addToCart(newcomer, "g021102", 1, null);
        Activity order = checkOutAll(app);
        assertEquals("请先选择地址", toast());
        ShadowToast.reset();
        app.click(order.findViewById(R.id.txtPay));
        assertEquals("请先选择地址", toast());
        assertFalse(order.isFinishing());
        assertEquals(0, api("GET", "order/s01/" + newcomer + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().get("total").getAsInt());
    }

    /** The person's cart line of this goods at the shop, as the back end holds it (null when there is none). */
    private static JsonObject cartLine(String person, String goodsId) throws Exception {
        for (JsonElement group : api("POST", "cart/s01/" + person + "/cartsByBusinessType", null).getAsJsonArray())
            for (JsonElement line : group.getAsJsonObject().getAsJsonArray("cartGoodsDtoList"))
                if (line.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) return line.getAsJsonObject();
        return null;
    }

    /** The view with this id in the newest window that has it shown (a pop-up before the screen under it). */
    private static View onTop(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = wm.getRootView(names[i]).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }
}
