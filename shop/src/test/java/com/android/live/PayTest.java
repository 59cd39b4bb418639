/*
 * Drives the order payment screen and the stored-value recharge screen under Robolectric against
 * the test back end. The tests check what the screens show, the toasts, which screen opens next
 * and the account balances read back through the API. Before each test the seeded user is signed
 * in and an EventBus listener is registered to record every String the app posts. After each test
 * the listener is unregistered and the Alipay stub is reset to its unpaid answer. WeChat results
 * are replayed through the WeChat SDK's own messaging path, and the pay password is typed into the
 * dialog's first text field.
 */
package com.android.live;

import static com.android.live.CartTest.api;
import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.app;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alipay.sdk.app.AlipayAnswers;
import com.android.live.view.main.car.PayOnLineActivity;
import com.android.live.view.main.car.PayOnLineSecondActivity;
import com.android.live.view.main.car.PayResultActivity;
import com.android.live.view.main.mine.money.MoneyActivity;
import com.android.live.view.main.mine.order.MyOrderActivity;
import com.android.live.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Paying an order, recharging a stored-value card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PayTest {
    @Rule
    public final MineScreens app = new MineScreens();
    /**
     * Collects the strings the app posts while a test runs; the WeChat tests assert it stays empty
     * for a paid order and for a cancelled recharge.
     */
    private final Events events = new Events();
    /**
     * The signed-in user's id, used in every API path and request body below.
     */
    private String person;

    @Before
    public void signIn() throws Exception {
        // CartTest.signIn returns the person id that the cart, order and account calls need.
        person = CartTest.signIn(PHONE);
        // Registration on the default bus must be undone in stopListening, or this listener would
        // outlive the test.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
        // Puts the Alipay stub back to its unpaid answer, so a code set in alipayAnswers does not
        // carry into the next test.
        AlipayAnswers.unpaid();
    }

    @Test
    public void payOrder() throws Exception {
        CartTest.addToCart(person, "g021101", 6, null);
        app.click(CartTest.checkOutAll(app).findViewById(R.id.txtPay));
        PayOnLineActivity pay = app.open(PayOnLineActivity.class);
        String orderNo = pay.getIntent().getStringExtra("orderId");

        // what is due and what each stored-value card holds
        assertEquals("支付￥54.40", app.text(R.id.txtSure));
        // The balances come from the seeded accounts; the general card's 200.00 is the amount that
        // account ACC001 later drops from.
        assertEquals("余额：¥ 200.00", app.text(R.id.txtAllAmount));
        assertEquals("余额：¥ 100.00", app.text(R.id.txtShangchaoAmount));
        assertEquals("余额：¥ 0.00", app.text(R.id.txtKabaAmount));

        // Alipay answers unpaid: the app says so and stays for another try
        app.click(pay.findViewById(R.id.relAli));
        // The amount due moves onto the Alipay line when Alipay is picked; with the stub's unpaid
        // answer the screen stays open for the next try below.
        assertEquals("-￥ 54.40", app.text(R.id.aliPay));
        app.click(pay.findViewById(R.id.txtSure));
        assertEquals("您已取消支付", toast());
        assertEquals(pay, app.top());
        assertFalse(pay.isFinishing());

        // WeChat: the request goes to the WeChat SDK (no WeChat here); its paid answer for an order opens the orders
        // in service, as Alipay's does
        app.click(pay.findViewById(R.id.relWx));
        app.click(pay.findViewById(R.id.txtSure));
        // Before handing off to the WeChat SDK the app stores the order number globally, which is
        // how the later answer is tied to this order.
        assertEquals(orderNo, App.getInstance().getmOrderId());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // A paid WeChat answer for an order posts nothing on the bus; it only opens the orders
        // list at tab type 1, the same as a paid Alipay answer.
        assertTrue(events.received.isEmpty());
        assertEquals(1, app.open(MyOrderActivity.class).getIntent().getIntExtra("type", -1));
        app.back();

        // stored value (WeChat still picked): the general card covers it, after the pay password
        app.click(pay.findViewById(R.id.imgAll));
        // Picking the general card moves the full 54.40 onto it, so no third-party payment is left
        // to make.
        assertEquals("-￥ 54.40", app.text(R.id.txtAllPay));
        app.click(pay.findViewById(R.id.txtSure));
        payPassword("123456");
        PayResultActivity result = app.open(PayResultActivity.class);
        assertEquals("支付成功", app.text(R.id.txtStatus));
        assertEquals("￥ 54.40", app.text(R.id.txtPrice));
        // The pay screen finishes once the result screen opens.
        assertTrue(pay.isFinishing());
        // 200.00 on ACC001 less the 54.40 paid leaves 145.6.
        assertEquals(145.6, account("ACC001"), 0.001);
        // No unpaid order is left for the user after paying with stored value.
        assertEquals(0, api("GET", "order/s01/" + person + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().get("total").getAsInt());
        app.click(result.findViewById(R.id.txtSure));
        assertEquals(1, app.open(MyOrderActivity.class).getIntent().getIntExtra("type", -1));
    }

    /** Balances of the order's business types pay their part; what they leave takes WeChat or Alipay; the pay password guards them. */
    @Test
    public void storedValueRules() throws Exception {
        // Six goods and one booked service; the goods part is the 54.40 seen in payOrder, which
        // leaves 99.00 of the 153.40 for the service.
        PayOnLineActivity pay = payScreen(order(new String[]{"g021101", "6"}, new String[]{"g040101", "1"}));
        assertEquals("支付￥153.40", app.text(R.id.txtSure));

        // The Kaba card is refused with a toast because no Kaba goods are in the order.
        app.click(pay.findViewById(R.id.imgKaba));
        assertEquals("该订单不包含咖吧商品", toast());
        app.click(pay.findViewById(R.id.imgShangchao));
        assertEquals("-￥ 54.40", app.text(R.id.txtShangchaoPay));
        // The supermarket card covers only its 54.40; the remaining 99.00 still needs WeChat or
        // Alipay, so submitting is refused.
        app.click(pay.findViewById(R.id.txtSure));
        assertEquals("请选择微信或者支付宝支付！", toast());

        // Adding the home-service balance lets stored value cover the whole order, so the password
        // dialog comes up.
        app.click(pay.findViewById(R.id.imgJiazheng));
        app.click(pay.findViewById(R.id.txtSure));
        payPassword("654321");
        assertEquals("支付密码错误", toast());
        // A wrong password starts no screen and leaves ACC003 untouched at 100.0.
        app.noneStarted();
        assertEquals(100.0, account("ACC003"), 0.001);

        // The same pay screen is reused for the retry after the refusal.
        app.click(pay.findViewById(R.id.txtSure));
        payPassword("123456");
        app.open(PayResultActivity.class);
        assertEquals("支付成功", app.text(R.id.txtStatus));
        // ACC003 goes from 100.0 to 45.6 after paying the 54.40 goods part; ACC005 is read back at
        // 201.0.
        assertEquals(45.6, account("ACC003"), 0.001);
        assertEquals(201.0, account("ACC005"), 0.001);
    }

    /** Alipay's answer decides the way on: paid opens the orders in service, failed the unpaid ones. */
    @Test
    public void alipayAnswers() throws Exception {
        PayOnLineActivity pay = payScreen(order(new String[]{"g021102", "2"}));
        app.click(pay.findViewById(R.id.relAli));
        // Each row is the stub's result code, the toast expected, and the type extra of the orders
        // screen that opens.
        String[][] answers = {{"9000", "支付成功", "1"}, {"4000", "支付失败", "0"}};
        for (String[] a : answers) {
            AlipayAnswers.set(a[0]);
            app.click(pay.findViewById(R.id.txtSure));
            assertEquals(a[1], toast());
            // A paid answer opens the orders list at type 1 and a failed one at type 0.
            assertEquals(Integer.parseInt(a[2]), app.open(MyOrderActivity.class).getIntent().getIntExtra("type", -1));
            // Going back returns to the same pay screen, which the next answer is tried from.
            app.back();
        }
    }

    @Test
    public void recharge() throws Exception {
        // Reaches the recharge screen through the main screen's Mine tab and its money entry.
        Activity main = app.start();
        app.click(main.findViewById(R.id.nav_item_mine));
        app.click(main.findViewById(R.id.relMoney));
        MoneyActivity money = app.open(MoneyActivity.class);
        assertEquals("￥200.00", app.text(R.id.txtCount));
        // The second recharge option is the 200 with 30 bonus one; it is picked by tapping
        // linMoney2.
        assertEquals("充200送30", app.text(R.id.txtMoneyactivity2));
        app.click(money.findViewById(R.id.linMoney2));
        app.click(money.findViewById(R.id.txtPay));

        PayOnLineSecondActivity pay = app.open(PayOnLineSecondActivity.class);
        // WeChat is the default method; tapping the Alipay card switches the button text to
        // Alipay.
        assertEquals("微信支付￥200.0", app.text(R.id.txtSure));
        app.click(pay.findViewById(R.id.cardAli));
        assertEquals("支付宝支付￥200.0", app.text(R.id.txtSure));
        app.click(pay.findViewById(R.id.txtSure));
        // The Alipay stub's unpaid answer keeps the recharge screen open.
        assertEquals("您已取消支付", toast());
        assertFalse(pay.isFinishing());

        // WeChat pays: it tells the back end and answers the app, whose recharge screen closes on "pay_success";
        // the card shows the recharge and its bonus
        app.click(pay.findViewById(R.id.cardWx));
        app.click(pay.findViewById(R.id.txtSure));
        // For a recharge the app stores "0000" as the order id instead of the pay order number it
        // stores when paying an order.
        assertEquals("0000", App.getInstance().getmOrderId());
        // The back end has recorded the third-party payment for the recharge order before the
        // WeChat answer arrives.
        assertTrue(AppStart.server.shop().thirdPartyPaid(pay.getIntent().getStringExtra("orderId")));
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(pay.isFinishing());
        assertEquals(money, app.top());
        // The card's 200.00 plus the 200 paid and the 30 bonus gives 430.00.
        assertEquals("￥430.00", app.text(R.id.txtCount));
    }

    /** Only a paid answer from WeChat closes the recharge screen. */
    @Test
    public void weChatCancelKeepsRecharge() throws Exception {
        // Creates the stored-value order directly through the API with rule R01-1 and opens the
        // recharge pay screen on it for 100.0.
        JsonObject rule = new JsonObject();
        rule.addProperty("personId", person);
        rule.addProperty("storedRuleId", "R01-1");
        JsonObject order = api("POST", "order/" + person + "/submitStoredOrder", rule).getAsJsonObject();
        PayOnLineSecondActivity pay = (PayOnLineSecondActivity) app.start(new Intent(app(),
                PayOnLineSecondActivity.class).putExtra("orderId", order.get("payOrderNo").getAsString()).putExtra("amt", 100.0));
        app.click(pay.findViewById(R.id.txtSure));
        // A user-cancelled answer posts nothing and leaves the recharge screen open.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(events.received.isEmpty());
        assertFalse(pay.isFinishing());
    }

    /** WeChat hands its pay result back to the app, through the SDK's own channel, as the WeChat app does. */
    private void weChatAnswers(int errCode) throws Exception {
        // The SDK takes the sender's package name from the context, so the message appears to come
        // from the WeChat app.
        Context weChat = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // The PayResp carries the result code under test and is written into the bundle that the
        // entry activity reads.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the message to this app's WXPayEntryActivity, which is where the SDK delivers
        // pay responses.
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send only builds and launches the intent; app.started() then picks it up so the test can
        // start it.
        assertTrue(MMessageActV2.send(weChat, args));
        Intent answer = app.started();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        app.start(answer);
        // The entry activity handles the response and finishes, so something else is on top
        // afterwards.
        assertFalse(app.top() instanceof WXPayEntryActivity);
    }

    private void payPassword(String pwd) {
        // No confirm button is pressed: setting the text alone drives the dialog, and settle lets
        // the resulting work and screen changes run.
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(pwd);
        app.settle();
    }

    /**
     * Depth-first search that returns the first EditText under v, or null if there is none.
     */
    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private PayOnLineActivity payScreen(String orderNo) {
        // Opens the pay screen on an existing pay order number, skipping the cart and checkout
        // screens.
        return (PayOnLineActivity) app.start(new Intent(app(), PayOnLineActivity.class)
                .putExtra("orderId", orderNo));
    }

    /** An order of these goods ({id, amount}), delivered to the default address, as checkout submits it. */
    private String order(String[]... goods) throws Exception {
        for (String[] g : goods) {
            // Ids starting with g04 are booked as a service, and their amount is not used; all
            // other goods go into the cart with their amount.
            if (g[0].startsWith("g04")) CartTest.bookService(person, g[0]);
            else CartTest.addToCart(person, g[0], Integer.parseInt(g[1]), null);
        }
        JsonArray groups = new JsonArray();
        // Builds one order group for each business type the cart returns, passing its cart lines
        // through unchanged.
        for (JsonElement group : api("POST", "cart/s01/" + person + "/cartsByBusinessType", null).getAsJsonArray()) {
            JsonObject g = new JsonObject();
            JsonArray lines = group.getAsJsonObject().getAsJsonArray("cartGoodsDtoList");
            // The group's business type is taken from its first line, so each group returned is
            // expected to hold at least one line.
            g.addProperty("businessTypeCode", lines.get(0).getAsJsonObject().get("businessType").getAsString());
            JsonElement coupon = group.getAsJsonObject().get("personCouponInfoDto");
            // A coupon is attached only when the back end offers one for that group.
            if (coupon != null) g.add("couponRecId", coupon.getAsJsonObject().get("couponRecId"));
            g.addProperty("deliveryType", "01");
            g.add("appCartVoList", lines);
            groups.add(g);
        }
        JsonObject order = new JsonObject();
        order.addProperty("personId", person);
        // The empty address id is what makes the back end use the user's default address.
        order.addProperty("personAddressId", "");
        order.add("appBusinessCartVoList", groups);
        // Returns the pay order number that the pay screen takes as its orderId extra.
        return api("POST", "order/s01/submitSaleOrder", order).getAsJsonObject().get("payOrderNo").getAsString();
    }

    private double account(String type) throws Exception {
        // Finds the user's account by its type code and returns its balance; fails with the type
        // as the message if there is no such account.
        for (JsonElement a : api("GET", "person/" + person + "/personAccountInfo", null).getAsJsonArray())
            if (a.getAsJsonObject().get("accountType").getAsString().equals(type)) return a.getAsJsonObject().get("accountMoney").getAsDouble();
        throw new AssertionError(type);
    }

    /** What the app posts on its event bus. */
    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            // Records every String event in the order it was posted.
            received.add(event);
        }
    }
}
