/*
 * Checks the SMS login as the shop's cart and login screens use it, through the ShopScreens
 * helpers this class inherits. The first test adds a product while signed out, finishes the login
 * screen the app starts, and then taps the same add sheet again. The second test feeds the login
 * screen bad input one check at a time. Each bad input must be refused with its own toast, and no
 * user may be stored.
 */
package com.android.live;

import static com.android.live.ShopScreens.PHONE;
import static com.android.live.ShopScreens.cartLine;
import static com.android.live.ShopScreens.decor;
import static com.android.live.ShopScreens.inRow;
import static com.android.live.ShopScreens.next;
import static com.android.live.ShopScreens.scrollThrough;
import static com.android.live.ShopScreens.tap;
import static com.android.live.ShopScreens.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShopScreens {
    /**
     * Adding to the cart signed out asks for the SMS login; once signed in the user is kept, and adding goes through
     * without asking again.
     */
    @Test
    public void signsInWhereAskedAndStaysSignedIn() throws Exception {
        // Scrolling the whole list first gives the product row a bound view that can be tapped.
        MainActivity main = ShopScreens.startWithShop();
        RecyclerView list = main.findViewById(R.id.recycler);
        scrollThrough(list);
        tap(inRow(list, "高筋面粉", R.id.img_add));
        // The add sheet is kept in add because the same sheet is tapped again once the user is
        // signed in.
        View add = topWindow();
        tap(add.findViewById(R.id.txtPay));
        // While signed out, tapping pay must leave no cart line for the product.
        assertNull(cartLine("g020203"));
        LoginActivity login = next(main, LoginActivity.class);
        ShopScreens.signIn(login);
        // A successful sign-in finishes the login screen by itself.
        assertTrue(login.isFinishing());
        assertEquals("p1001", UserLocalData.getUser(main).getPersonId());
        assertEquals(PHONE, UserLocalData.getUser(main).getPhoneNum());

        // This is the same sheet as before the login, so the pending add now goes through.
        tap(add.findViewById(R.id.txtPay));
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartLine("g020203").get("goodsAmount").getAsInt());
        tap(inRow(list, "高筋面粉", R.id.img_add));
        tap(topWindow().findViewById(R.id.txtPay));
        // No second login screen may be started, because the stored user is reused.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The amount counts up from 1 to 2 on the existing line rather than adding a new one.
        assertEquals(2, cartLine("g020203").get("goodsAmount").getAsInt());
    }

    /** The login screen refuses an empty phone, a short code, an unread agreement and a wrong code, each with its word. */
    @Test
    public void loginRefusals() throws Exception {
        AppStart.mainThreadCallbacks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.editPhone);
        EditText code = login.findViewById(R.id.editCode);
        View send = login.findViewById(R.id.txtLogin);
        // With both fields empty, the phone check is the first to refuse.
        tap(send);
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        // Three digits fail the six-digit length check before anything is sent.
        code.setText("123");
        tap(send);
        assertEquals("请输入6位短信验证码！", ShadowToast.getTextOfLatestToast());

        TextView getCode = login.findViewById(R.id.txtGetCode);
        tap(getCode);
        // After sending, the button stays disabled and shows a resend countdown.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("重新发送("));
        String sent = AppStart.server.shop().sms().lastCode(PHONE);
        // This picks a code that surely differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        String wrong = sent.equals("000000") ? "111111" : "000000";
        code.setText(wrong);
        tap(send);
        // The agreement box is checked before the code, so the wrong code is not yet reported.
        assertEquals("请先阅读并同意 用户协议和隐私协议！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.checkbox).performClick();
        tap(send);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the back end refuses the code, the screen stays open and no user is stored.
        assertFalse(login.isFinishing());
        assertFalse(UserLocalData.isLogin(RuntimeEnvironment.getApplication()));
    }
}
