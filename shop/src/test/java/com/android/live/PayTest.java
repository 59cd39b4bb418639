package com.android.live;

import static com.android.live.Screens.api;
import static com.android.live.Screens.click;
import static com.android.live.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Screens screens = new Screens();
    private final Events events = new Events();
    private String person;

    @Before
    public void startServer() {
        AppStart.startServer();
        person = Screens.signIn();
        EventBus.getDefault().register(events);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(events);
        AlipayAnswers.unpaid();
        AppStart.stopServer();
    }

    @Test
    public void payOrder() {
        CartTest.addToCart(person, "g021101", 6, null);
        click(CartTest.checkOutAll(screens).findViewById(R.id.txtPay));
        PayOnLineActivity pay = screens.next(PayOnLineActivity.class);
        String orderNo = pay.getIntent().getStringExtra("orderId");

        // what is due and what each stored-value card holds
        assertEquals("支付￥54.40", text(pay.findViewById(R.id.txtSure)));
        assertEquals("余额：¥ 200.00", text(pay.findViewById(R.id.txtAllAmount)));
        assertEquals("余额：¥ 100.00", text(pay.findViewById(R.id.txtShangchaoAmount)));
        assertEquals("余额：¥ 0.00", text(pay.findViewById(R.id.txtKabaAmount)));

        // Alipay answers unpaid: the app says so and stays for another try
        click(pay.findViewById(R.id.relAli));
        assertEquals("-￥ 54.40", text(pay.findViewById(R.id.aliPay)));
        click(pay.findViewById(R.id.txtSure));
        assertEquals("您已取消支付", Screens.toast());
        assertSame(pay, screens.top());
        assertFalse(pay.isFinishing());

        // WeChat: the request goes to the WeChat SDK (no WeChat here); its paid answer is posted as "pay_success"
        click(pay.findViewById(R.id.relWx));
        click(pay.findViewById(R.id.txtSure));
        assertEquals(orderNo, App.getInstance().getmOrderId());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(Collections.singletonList(AppConfig.EVENT_PAY_SUCCESS), events.received);
        screens.back();

        // stored value (WeChat still picked): the general card covers it, after the pay password
        click(pay.findViewById(R.id.imgAll));
        assertEquals("-￥ 54.40", text(pay.findViewById(R.id.txtAllPay)));
        click(pay.findViewById(R.id.txtSure));
        payPassword("123456");
        PayResultActivity result = screens.next(PayResultActivity.class);
        assertEquals("支付成功", text(result.findViewById(R.id.txtStatus)));
        assertEquals("￥ 54.40", text(result.findViewById(R.id.txtPrice)));
        assertTrue(pay.isFinishing());
        assertEquals(145.6, account("ACC001"), 0.001);
        assertEquals(0, api("GET", "order/s01/" + person + "/payingPayOrderPage?size=20&current=1", null)
                .getAsJsonObject().get("total").getAsInt());
        click(result.findViewById(R.id.txtSure));
        assertEquals(1, screens.next(MyOrderActivity.class).getIntent().getIntExtra("type", -1));
    }

    /** Balances of the order's business types pay their part; what they leave takes WeChat or Alipay; the pay password guards them. */
    @Test
    public void storedValueRules() {
        PayOnLineActivity pay = payScreen(order(new String[]{"g021101", "6"}, new String[]{"g040101", "1"}));
        assertEquals("支付￥153.40", text(pay.findViewById(R.id.txtSure)));

        click(pay.findViewById(R.id.imgKaba));
        assertEquals("该订单不包含咖吧商品", Screens.toast());
        click(pay.findViewById(R.id.imgShangchao));
        assertEquals("-￥ 54.40", text(pay.findViewById(R.id.txtShangchaoPay)));
        click(pay.findViewById(R.id.txtSure));
        assertEquals("请选择微信或者支付宝支付！", Screens.toast());

        click(pay.findViewById(R.id.imgJiazheng));
        click(pay.findViewById(R.id.txtSure));
        payPassword("654321");
        assertEquals("支付密码错误", Screens.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(100.0, account("ACC003"), 0.001);

        click(pay.findViewById(R.id.txtSure));
        payPassword("123456");
        assertEquals("支付成功", text(screens.next(PayResultActivity.class).findViewById(R.id.txtStatus)));
        assertEquals(45.6, account("ACC003"), 0.001);
        assertEquals(201.0, account("ACC005"), 0.001);
    }

    /** Alipay's answer decides the way on: paid opens the orders in service, failed the unpaid ones. */
    @Test
    public void alipayAnswers() {
        PayOnLineActivity pay = payScreen(order(new String[]{"g021102", "2"}));
        click(pay.findViewById(R.id.relAli));
        String[][] answers = {{"9000", "支付成功", "1"}, {"4000", "支付失败", "0"}};
        for (String[] a : answers) {
            AlipayAnswers.set(a[0]);
            click(pay.findViewById(R.id.txtSure));
            assertEquals(a[1], Screens.toast());
            assertEquals(Integer.parseInt(a[2]), screens.next(MyOrderActivity.class).getIntent().getIntExtra("type", -1));
            screens.top().finish();
            screens.back();
        }
    }

    @Test
    public void recharge() {
        Activity main = screens.launch();
        click(main.findViewById(R.id.nav_item_mine));
        click(main.findViewById(R.id.relMoney));
        MoneyActivity money = screens.next(MoneyActivity.class);
        assertEquals("￥200.00", text(money.findViewById(R.id.txtCount)));
        assertEquals("充200送30", text(money.findViewById(R.id.txtMoneyactivity2)));
        click(money.findViewById(R.id.linMoney2));
        click(money.findViewById(R.id.txtPay));

        PayOnLineSecondActivity pay = screens.next(PayOnLineSecondActivity.class);
        assertEquals("微信支付￥200.0", text(pay.findViewById(R.id.txtSure)));
        click(pay.findViewById(R.id.cardAli));
        assertEquals("支付宝支付￥200.0", text(pay.findViewById(R.id.txtSure)));
        click(pay.findViewById(R.id.txtSure));
        assertEquals("您已取消支付", Screens.toast());
        assertFalse(pay.isFinishing());

        click(pay.findViewById(R.id.cardWx));
        click(pay.findViewById(R.id.txtSure));
        assertEquals("0000", App.getInstance().getmOrderId());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(pay.isFinishing());

        // WeChat tells the back end too; the card shows the recharge and its bonus
        assertTrue(AppStart.server.shop().thirdPartyPaid(pay.getIntent().getStringExtra("orderId")));
        assertSame(money, screens.back());
        assertEquals("￥430.00", text(money.findViewById(R.id.txtCount)));
    }

    /** Only a paid answer from WeChat closes the recharge screen. */
    @Test
    public void weChatCancelKeepsRecharge() {
        JsonObject rule = new JsonObject();
        rule.addProperty("personId", person);
        rule.addProperty("storedRuleId", "R01-1");
        JsonObject order = api("POST", "order/" + person + "/submitStoredOrder", rule).getAsJsonObject();
        PayOnLineSecondActivity pay = (PayOnLineSecondActivity) screens.start(new Intent(RuntimeEnvironment.getApplication(),
                PayOnLineSecondActivity.class).putExtra("orderId", order.get("payOrderNo").getAsString()).putExtra("amt", 100.0));
        click(pay.findViewById(R.id.txtSure));
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(events.received.isEmpty());
        assertFalse(pay.isFinishing());
    }

    /** WeChat hands its pay result back to the app, through the SDK's own channel, as the WeChat app does. */
    private void weChatAnswers(int errCode) {
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(weChat, args));
        assertTrue(screens.next(WXPayEntryActivity.class).isFinishing());
    }

    private static void payPassword(String pwd) {
        EditText box = findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        box.setText(pwd);
        Screens.settle();
    }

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
        return (PayOnLineActivity) screens.start(new Intent(RuntimeEnvironment.getApplication(), PayOnLineActivity.class)
                .putExtra("orderId", orderNo));
    }

    /** An order of these goods ({id, amount}), delivered to the default address, as checkout submits it. */
    private String order(String[]... goods) {
        for (String[] g : goods) {
            if (g[0].startsWith("g04")) CartTest.bookService(person, g[0]);
            else CartTest.addToCart(person, g[0], Integer.parseInt(g[1]), null);
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : api("POST", "cart/s01/" + person + "/cartsByBusinessType", null).getAsJsonArray()) {
            JsonObject g = new JsonObject();
            JsonArray lines = group.getAsJsonObject().getAsJsonArray("cartGoodsDtoList");
            g.addProperty("businessTypeCode", lines.get(0).getAsJsonObject().get("businessType").getAsString());
            JsonElement coupon = group.getAsJsonObject().get("personCouponInfoDto");
            if (coupon != null) g.add("couponRecId", coupon.getAsJsonObject().get("couponRecId"));
            g.addProperty("deliveryType", "01");
            g.add("appCartVoList", lines);
            groups.add(g);
        }
        JsonObject order = new JsonObject();
        order.addProperty("personId", person);
        order.addProperty("personAddressId", "");
        order.add("appBusinessCartVoList", groups);
        return api("POST", "order/s01/submitSaleOrder", order).getAsJsonObject().get("payOrderNo").getAsString();
    }

    private double account(String type) {
        for (JsonElement a : api("GET", "person/" + person + "/personAccountInfo", null).getAsJsonArray())
            if (a.getAsJsonObject().get("accountType").getAsString().equals(type)) return a.getAsJsonObject().get("accountMoney").getAsDouble();
        throw new AssertionError(type);
    }

    /** What the app posts on its event bus. */
    public static class Events {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }
}
