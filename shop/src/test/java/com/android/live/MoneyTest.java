package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.texts;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.live.view.main.car.PayOnLineSecondActivity;
import com.android.live.view.main.mine.money.InvestListActivity;
import com.android.live.view.main.mine.money.MoneyActivity;
import com.android.live.view.main.mine.money.SettingPwdActivity;
import com.android.live.view.main.mine.money.SettingPwdByPhoneActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.shop.ShopService;

/** The stored value: balances per card, the recharge tiers and history, and the pay password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MoneyTest {
    @Rule
    public final MineScreens app = new MineScreens();

    @Before
    public void start() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.relMoney);
        app.open(MoneyActivity.class);
    }

    private String card() {
        return app.text(R.id.txtName) + " " + app.text(R.id.txtCount) + " " + app.text(R.id.txtCardNum);
    }

    private String tiers() {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            String n = String.valueOf(i);
            int money = app.top().getResources().getIdentifier("txtMoney" + n, "id", app.top().getPackageName());
            int bonus = app.top().getResources().getIdentifier("txtMoneyactivity" + n, "id", app.top().getPackageName());
            s.append(app.text(money)).append('/').append(app.text(bonus)).append(i < 4 ? ", " : "");
        }
        return s.toString();
    }

    /** Each card tab shows its balance and its recharge tiers; a chosen tier becomes an order for online pay; the history lists the deposits. */
    @Test
    public void balancesTiersRechargeAndHistory() {
        assertEquals("通用储值卡 ￥200.00 p1001-ACC001", card());
        assertEquals("￥ 100/充100送10, ￥ 200/充200送30, ￥ 500/充500送100, ￥ 1000/充1000送250", tiers());
        app.click(R.id.txtJiazheng);
        assertEquals("家政储值卡 ￥300.00 p1001-ACC005", card());
        assertEquals("￥ 200/充200送30, ￥ 500/充500送100, ￥ 1000/充1000送250, ￥ 2000/充2000送600", tiers());
        app.click(R.id.txtKaba);
        assertEquals("咖吧储值卡 ￥0.00 p1001-ACC004", card());
        app.click(R.id.linMoney2);
        app.click(R.id.txtPay);
        Intent pay = app.started();
        assertEquals(PayOnLineSecondActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("orderId").startsWith("S"));
        assertEquals(100.0, pay.getDoubleExtra("amt", 0), 0);

        // a card with three tiers: the fourth slot is blank and, tapped, names no tier to pay
        app.click(R.id.txtXiyi);
        assertEquals("￥ 100/充100送15, ￥ 200/充200送40, ￥ 500/充500送120, /", tiers());
        app.click(R.id.linMoney4);
        app.click(R.id.txtPay);
        assertEquals("充值规则不存在", toast());
        app.noneStarted();

        app.click(R.id.txtDetail);
        app.open(InvestListActivity.class);
        assertEquals("储值记录明细", app.text(R.id.txtTitle));
        List<View> rows = app.rows(app.top().findViewById(R.id.recycler), false);
        assertEquals(3, rows.size());
        assertEquals("[储值充值  家政, 2024-01-03 11:00:00, +300.00, 储值余额 300.00元]", texts(rows.get(0)).toString());
        assertEquals("[储值充值  通用, 2024-01-01 09:10:00, +200.00, 储值余额 200.00元]", texts(rows.get(2)).toString());
    }

    /** Asks for an SMS code on the phone step; returns the code the phone got. */
    private String codeSent() {
        app.click(R.id.txtPwd);
        app.open(SettingPwdByPhoneActivity.class);
        app.type(R.id.editPhone, PHONE);
        app.click(R.id.txtCode);
        return AppStart.server.shop().sms().lastCode(PHONE);
    }

    /** Passes the phone step with this code and gives the new password, then its confirmation. */
    private void newPassword(String code, String password, String again) {
        app.type(R.id.editCode, code);
        app.click(R.id.txtNext);
        app.open(SettingPwdActivity.class);
        app.type(R.id.editCode, password);
        app.type(R.id.editPhone, again);
        app.click(R.id.txtNext);
    }

    /** The pay password is reset by SMS code: the phone is verified, the new password given twice (in no URL), and the back end then takes it. */
    @Test
    public void payPasswordResetBySmsCode() throws Exception {
        List<String> urls = new ArrayList<>();
        AppStart.server.route(ShopService.HOSTS[0], ex -> {
            urls.add(ex.getRequestURI().toString());
            AppStart.server.shop().handle(ex);
        });
        String code = codeSent();
        assertTrue(app.text(R.id.txtCode).startsWith("重新发送("));
        assertFalse(app.top().findViewById(R.id.txtCode).isEnabled());
        newPassword(code, "654321", "654321");
        assertEquals("修改成功", toast());
        assertTrue(app.top() instanceof MoneyActivity);
        MineScreens.call("POST", "ShopPay/storedCheckPsd", "{\"personId\":\"p1001\",\"pinCode\":\"654321\"}");
        for (String url : urls) assertFalse(url, url.contains("654321"));
    }

    /** A send-code request that fails leaves the button on: a second tap sends the code. */
    @Test
    public void failedSendCodeCanBeSentAgain() {
        AppStart.server.route(ShopService.HOSTS[0], ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        app.click(R.id.txtPwd);
        app.open(SettingPwdByPhoneActivity.class);
        app.type(R.id.editPhone, PHONE);
        app.click(R.id.txtCode);
        AppStart.server.route(ShopService.HOSTS[0], AppStart.server.shop());
        app.click(R.id.txtCode);
        assertTrue(app.text(R.id.txtCode).startsWith("重新发送("));
    }

    /** A wrong SMS code keeps the phone step; a password not given the same twice is refused and the screen stays. */
    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefused() {
        String code = codeSent();
        app.type(R.id.editCode, code.equals("000000") ? "000001" : "000000");
        app.click(R.id.txtNext);
        assertEquals("验证码错误", toast());
        app.noneStarted();
        assertTrue(app.top() instanceof SettingPwdByPhoneActivity);

        newPassword(code, "654321", "654320");
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(app.top() instanceof SettingPwdActivity);
    }
}
