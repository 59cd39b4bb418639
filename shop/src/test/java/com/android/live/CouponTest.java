package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.texts;
import static com.android.live.MineScreens.toast;
import static com.android.live.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;
import com.android.live.view.main.mine.coupon.UserCouponActivity;
import com.android.live.view.main.mine.coupon.UserCouponViewPagerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The coupons: mine by status in their tabs, and the coupon centre's claim. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CouponTest {
    @Rule
    public final MineScreens app = new MineScreens();

    @Before
    public void start() throws Exception {
        MineScreens.signIn(PHONE);
    }

    /** The rows of the tab on show, each as its texts. */
    private List<String> tab(int i) {
        TabLayout tabs = app.top().findViewById(R.id.tab_nav);
        app.click(tabs.getTabAt(i).view);
        View page = ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.base_viewPager + ":" + i).requireView();
        List<String> rows = new ArrayList<>();
        for (View row : app.rows(page.findViewById(R.id.recycler), false)) rows.add(texts(row).toString());
        return rows;
    }

    /** Unused, used and expired coupons each show in their own tab; using one turns the main screen to the goods. */
    @Test
    public void myCouponsByStatus() {
        FragmentActivity main = app.startOnMine();
        app.click(R.id.relCoupon);
        app.open(UserCouponViewPagerActivity.class);
        assertEquals("[[商超满50减10, 商超商品满50元可用, 有效期 2024-01-01 至 2099-12-31, 立即使用]]", tab(0).toString());
        assertEquals("[]", tab(1).toString());
        assertEquals("[[商超满100减25, 年终回馈, 有效期 2023-01-01 至 2023-12-31]]", tab(2).toString());

        tab(0);
        app.click(withText(app.top().getWindow().getDecorView(), "立即使用"));
        assertTrue(app.top() == main);
        assertTrue(main.findViewById(R.id.nav_item_category).isSelected());
    }

    /** Logged out, a cart's coupon pick asks for the login once: back from it without signing in, the pick closes. */
    @Test
    public void loggedOutPickAsksForTheLoginOnce() {
        UserLocalData.clearUser(MineScreens.app());
        app.start();
        app.start(new Intent(MineScreens.app(), UserCouponActivity.class).putExtra("businessType", "02"));
        app.open(LoginActivity.class);
        app.back();
        assertTrue(app.top() instanceof MainActivity);
    }

    /** The coupon centre lists the shop's coupons to claim; a claimed one shows among mine; a second claim is refused. */
    @Test
    public void couponCentreClaims() {
        app.startOnMine();
        app.click(R.id.relCoupon);
        app.open(UserCouponViewPagerActivity.class);
        app.click(R.id.txtRight);
        app.open(UserCouponActivity.class);
        RecyclerView list = app.top().findViewById(R.id.recycler);
        List<String> names = new ArrayList<>();
        for (View row : app.rows(list, false)) {
            names.add(((android.widget.TextView) row.findViewById(R.id.txtName)).getText().toString());
            assertEquals("立即领取", ((android.widget.TextView) row.findViewById(R.id.txtUse)).getText().toString());
        }
        assertEquals("[商超满50减10, 咖吧满30减5, 洗衣满100减20, 家政满200减30]", names.toString());

        View kaba = (View) withText(list, "咖吧满30减5").getParent();
        app.click(kaba.findViewById(R.id.txtUse));
        assertEquals("领取成功", toast());
        View shangchao = (View) withText(list, "商超满50减10").getParent();
        app.click(shangchao.findViewById(R.id.txtUse));
        assertEquals("您已领取过该优惠券", toast());
        assertTrue(app.top() instanceof UserCouponActivity);

        app.click(R.id.txtRight);
        app.open(UserCouponViewPagerActivity.class);
        assertEquals(2, tab(0).size());
    }
}
