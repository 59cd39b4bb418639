/*
 * Robolectric tests that drive the address screens through the MineScreens rule, signing in before
 * each test. They read list rows as their text views' strings and treat a visible marker image as
 * the default flag. They check adding with a picked community, editing, the refused incomplete
 * form, and the list reopened from the order screen as a picker.
 */
package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.texts;
import static com.android.live.MineScreens.toast;
import static com.android.live.MineScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.android.live.view.login.LocationSearchActivity;
import com.android.live.view.main.car.PayOrderDetailsActivity;
import com.android.live.view.main.mine.address.AddAddressActivity;
import com.android.live.view.main.mine.address.AddressManagerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The addresses: the list, adding with the community from the location choice, editing, the default, and the pick for checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddressTest {
    /**
     * Supplies the helpers used on the running app: clicking, typing, opening the next screen,
     * reading texts and the top activity.
     */
    @Rule
    public final MineScreens app = new MineScreens();

    @Before
    public void start() throws Exception {
        // Runs before each test, so every test starts signed in with the same phone.
        MineScreens.signIn(PHONE);
    }

    /**
     * The rows currently shown in the top screen's recycler.
     */
    private List<View> rows() {
        return app.rows(app.top().findViewById(R.id.recycler), false);
    }

    /**
     * The default address is the row whose marker image is visible.
     */
    private static boolean isDefault(View row) {
        return row.findViewById(R.id.img).getVisibility() == View.VISIBLE;
    }

    /** The list shows the default first; a new default address added with its community replaces it; an edit is saved. */
    @Test
    public void listAddEditAndDefault() {
        // Location permission is granted before any screen starts, so the location choice opens
        // with the permission already held.
        shadowOf(MineScreens.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.startOnMine();
        app.click(R.id.relAddress);
        app.open(AddressManagerActivity.class);
        List<View> rows = rows();
        // The signed-in user starts with two addresses, the default first.
        assertEquals(2, rows.size());
        assertEquals("[默认, 金色家园, 5幢1单元302室, 张三  13800138000]", texts(rows.get(0)).toString());
        assertTrue(isDefault(rows.get(0)));
        assertEquals("[湖畔花园, 12幢601室, 李四  13900139000]", texts(rows.get(1)).toString());
        // Opened from the mine screen, the list is not a picker: tapping a row leaves it on top.
        app.click(rows.get(1).findViewById(R.id.linAddress));
        assertTrue(app.top() instanceof AddressManagerActivity);

        app.click(R.id.txtRight);
        app.open(AddAddressActivity.class);
        app.click(R.id.txtShequ);
        app.open(LocationSearchActivity.class);
        // The community is picked by tapping the parent of the row text that shows its name.
        app.click((View) withText(app.top().findViewById(R.id.recycler1), "湖畔花园").getParent());
        assertEquals("湖畔花园", app.text(R.id.txtShequ));
        app.type(R.id.txtname, "王五");
        app.type(R.id.txtNumber, "13700137000");
        app.type(R.id.txtDetail, "3幢202室");
        // Marks the new address as the default before saving.
        app.click(R.id.img);
        app.click(R.id.txtPay);
        assertEquals("添加成功！", toast());
        rows = rows();
        assertEquals(3, rows.size());
        // The new address is appended last, and taking the default removes the marker from the
        // former default row.
        assertEquals("[默认, 湖畔花园, 3幢202室, 王五  13700137000]", texts(rows.get(2)).toString());
        assertTrue(isDefault(rows.get(2)));
        assertFalse(isDefault(rows.get(0)));

        // The edit icon opens the same form in edit mode, prefilled from the row.
        app.click(rows.get(1).findViewById(R.id.imgAddress));
        app.open(AddAddressActivity.class);
        assertEquals("修改地址", app.text(R.id.txtTitle));
        assertEquals("12幢601室", app.text(R.id.txtDetail));
        app.type(R.id.txtDetail, "12幢602室");
        app.click(R.id.txtPay);
        assertEquals("更新成功！", toast());
        // The list is read again after saving so the updated details come from the reloaded rows.
        assertEquals("[湖畔花园, 12幢602室, 李四  13900139000]", texts(rows().get(1)).toString());
    }

    /** An address without its community or details is refused with the back end's message, and the form stays open. */
    @Test
    public void incompleteAddressIsRefused() {
        // No community is ever picked in this test.
        app.startOnMine();
        app.click(R.id.relAddress);
        app.open(AddressManagerActivity.class);
        app.click(R.id.txtRight);
        app.open(AddAddressActivity.class);
        app.type(R.id.txtname, "王五");
        app.type(R.id.txtNumber, "13700137000");
        // Missing both the community and the details, then only the community, yields the same
        // message, and the form stays open each time.
        app.click(R.id.txtPay);
        assertEquals("请填写社区和详细地址", toast());
        assertTrue(app.top() instanceof AddAddressActivity);
        app.type(R.id.txtDetail, "3幢202室");
        app.click(R.id.txtPay);
        assertEquals("请填写社区和详细地址", toast());
        assertTrue(app.top() instanceof AddAddressActivity);
    }

    /** Checkout opens the list as a picker: the tapped address comes back to the order. */
    @Test
    public void pickForCheckout() throws Exception {
        // A goods line is put in the cart through the back end so checkout has something to order.
        MineScreens.call("POST", "cart/s01/p1001/addCartGoods", "{\"goodsId\":\"g021101\",\"addGoodsAmount\":1}");
        app.startOnMine();
        app.click(R.id.nav_item_car);
        // Selects every cart line before paying.
        app.click(R.id.iconSelect);
        app.click(R.id.txtPay);
        app.open(PayOrderDetailsActivity.class);
        // The order starts on the default address.
        assertEquals("金色家园", app.text(R.id.txtAddressTitle));
        app.click(R.id.imgAddress);
        app.open(AddressManagerActivity.class);
        // Opened from the order, the list is a picker: tapping a row closes it and hands the
        // address back.
        app.click(rows().get(1).findViewById(R.id.linAddress));
        assertTrue(app.top() instanceof PayOrderDetailsActivity);
        assertEquals("湖畔花园", app.text(R.id.txtAddressTitle));
        assertEquals("12幢601室", app.text(R.id.txtAddressContent));
        // The order screen separates name and phone with three spaces, where the list rows use
        // two.
        assertEquals("李四   13900139000", app.text(R.id.txtUserInfo));
    }
}
