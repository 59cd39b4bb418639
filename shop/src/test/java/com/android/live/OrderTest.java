package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.text;
import static com.android.live.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.live.view.main.car.PayOnLineActivity;
import com.android.live.view.main.car.PayResultActivity;
import com.android.live.view.main.mine.order.MyOrderActivity;
import com.android.live.view.main.mine.order.MyOrderDetailsActivity;
import com.android.live.view.main.mine.order.RefundActivity;
import com.android.live.view.main.mine.order.RefundSuccessActivity;
import com.android.live.view.main.mine.order.ServiceActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The orders: the lists by status, details and service records, paying an unpaid order, refunds and after-sales. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderTest {
    @Rule
    public final MineScreens app = new MineScreens();

    /** The list of the tab on show (after tapping tab i when it is not -1). */
    private RecyclerView list(int i) {
        TabLayout tabs = app.top().findViewById(R.id.tab_nav);
        if (i >= 0) app.click(tabs.getTabAt(i).view);
        int shown = tabs.getSelectedTabPosition();
        return ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.base_viewPager + ":" + shown).requireView().findViewById(R.id.recycler);
    }

    private List<String> labels(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : app.rows(list, false)) out.add(text(row, R.id.txtName));
        return out;
    }

    /** Finished orders list by business; a supermarket sub-order's details name its business; its service record runs to done. */
    @Test
    public void listsDetailsAndServiceRecord() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.relFinish);
        app.open(MyOrderActivity.class);
        List<View> rows = app.rows(list(-1), false);
        assertEquals("[洗衣, 商超]", labels(list(-1)).toString());
        assertEquals("已完成", text(rows.get(1), R.id.txtStatus));
        assertEquals("共3件", text(rows.get(1), R.id.txtNum));
        assertEquals("[家政]", labels(list(1)).toString());
        assertEquals("[]", labels(list(3)).toString());

        app.click(app.rows(list(2), false).get(1).findViewById(R.id.clOrder));
        app.open(MyOrderDetailsActivity.class);
        assertEquals("已完成", app.text(R.id.txtOrderStatus));
        assertEquals("商超", app.text(R.id.txtName));
        assertEquals("￥52.90", app.text(R.id.txtPayPrice));
        assertEquals("上门配送", app.text(R.id.txtOrderHint));
        app.click(R.id.txtServiceDetail);
        app.open(ServiceActivity.class);
        assertEquals("服务信息", app.text(R.id.txtTitle));
        assertEquals("[待接单, 待派单, 服务中, 已完成]", labels(app.top().findViewById(R.id.recycler)).toString());
    }

    /** An unpaid order waits in its tab and is paid from there with the stored value and the pay password. */
    @Test
    public void payingAnUnpaidOrder() throws Exception {
        MineScreens.signIn(PHONE);
        submitOrder();
        app.startOnMine();
        app.click(R.id.relWaiting);
        app.open(MyOrderActivity.class);
        List<View> rows = app.rows(list(-1), false);
        assertEquals(1, rows.size());
        assertEquals("待支付", text(rows.get(0), R.id.txtStatus));
        assertEquals("￥24.8", text(rows.get(0), R.id.txtPrice2));
        assertEquals("共2件", text(rows.get(0), R.id.txtShangchaoNum));

        app.click(rows.get(0).findViewById(R.id.button1));
        app.open(PayOnLineActivity.class);
        app.click(R.id.imgAll);
        app.click(R.id.txtSure);
        EditText password = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        password.setText("123456");
        app.settle();
        app.open(PayResultActivity.class);
        assertEquals("支付成功", app.text(R.id.txtStatus));
        app.click(R.id.txtSure);
        app.open(MyOrderActivity.class);
        assertEquals("[商超, 家政]", labels(list(-1)).toString());
        assertEquals("[]", labels(list(0)).toString());

        // back on the unpaid list the paid order is gone
        app.back();
        assertEquals(0, list(-1).getAdapter().getItemCount());
    }

    /** 取消订单 cancels the row's order and the list reloads; an order already closed elsewhere gets the back end's refusal. */
    @Test
    public void cancellingUnpaidOrders() throws Exception {
        MineScreens.signIn(PHONE);
        submitOrder();
        submitOrder();
        app.startOnMine();
        app.click(R.id.relWaiting);
        app.open(MyOrderActivity.class);
        RecyclerView list = list(-1);
        assertEquals(2, list.getAdapter().getItemCount());

        String unpaid = MineScreens.call("GET", "order/s01/p1001/payingPayOrderPage?size=20&current=1", null);
        String sub = JsonParser.parseString(unpaid).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("records").get(0)
                .getAsJsonObject().getAsJsonArray("appSubOrderDtoList").get(0).getAsJsonObject().get("subOrderId").getAsString();
        MineScreens.call("POST", "order/" + sub + "/cancelSubOrder", "{}");
        app.click(app.rows(list, false).get(0).findViewById(R.id.button2));
        assertEquals("订单已关闭", toast());
        assertEquals(2, list.getAdapter().getItemCount());

        app.click(app.rows(list, false).get(1).findViewById(R.id.button2));
        assertEquals(0, list.getAdapter().getItemCount());
        unpaid = MineScreens.call("GET", "order/s01/p1001/payingPayOrderPage?size=20&current=1", null);
        assertTrue(unpaid, unpaid.contains("\"total\":0"));
    }

    /** An unpaid order of two apples for the seeded user, submitted as checkout does. */
    private static void submitOrder() throws Exception {
        String cart = JsonParser.parseString(MineScreens.call("POST", "cart/s01/p1001/addCartGoods",
                "{\"goodsId\":\"g021101\",\"addGoodsAmount\":2}")).getAsJsonObject().get("data").getAsString();
        MineScreens.call("POST", "order/s01/submitSaleOrder", "{\"personId\":\"p1001\",\"personAddressId\":\"ad01\","
                + "\"appBusinessCartVoList\":[{\"businessTypeCode\":\"02\",\"deliveryType\":\"01\",\"appCartVoList\":[{\"cartId\":\"" + cart + "\"}]}]}");
    }

    /** An order in service shows its service record and is refunded; the after-sales tab then shows the refund's progress. */
    @Test
    public void refundAndAfterSales() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.relService);
        app.open(MyOrderActivity.class);
        View row = app.rows(list(-1), false).get(0);
        assertEquals("服务中", text(row, R.id.txtStatus));
        app.click(row.findViewById(R.id.button1));
        app.open(ServiceActivity.class);
        assertEquals("[待接单, 待派单, 服务中]", labels(app.top().findViewById(R.id.recycler)).toString());
        app.back();

        app.click(app.rows(list(-1), false).get(0).findViewById(R.id.button2));
        assertEquals("请求成功", toast());
        // coming back to the list (from the order's service record here), the refunded order has left it
        app.click(app.rows(list(-1), false).get(0).findViewById(R.id.button1));
        app.open(ServiceActivity.class);
        app.back();
        assertEquals(0, list(-1).getAdapter().getItemCount());
        row = app.rows(list(3), false).get(0);
        assertEquals("家政", text(row, R.id.txtName));
        assertEquals("退款进度", text(row, R.id.button2));
        app.click(row.findViewById(R.id.button2));
        app.open(RefundSuccessActivity.class);
        assertEquals("退款完成", app.text(R.id.txtBackInfo));
        assertEquals("￥ 99.00", app.text(R.id.txtPrice));
        assertEquals("微信、", app.text(R.id.txtNumber));
    }

    /** The refund screen asks for the refund of the order it is given, then shows that refund's progress. */
    @Test
    public void refundScreen() throws Exception {
        MineScreens.signIn(PHONE);
        String sub = JsonParser.parseString(MineScreens.call("GET", "order/s01/p1001/servicingOrderPage?size=20&current=1", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject().get("subOrderId").getAsString();
        app.start(new Intent(MineScreens.app(), RefundActivity.class).putExtra("orderId", sub));
        app.click(R.id.txtSure);
        app.open(RefundSuccessActivity.class);
        assertEquals("退款完成", app.text(R.id.txtBackInfo));
        assertEquals("￥ 99.00", app.text(R.id.txtPrice));
    }

    /** A finished list longer than a page loads its last page too. */
    @Test
    public void finishedListLoadsEveryPage() throws Exception {
        app.startOnMine("13800138002");
        app.click(R.id.relFinish);
        app.open(MyOrderActivity.class);
        RecyclerView list = list(-1);
        app.rows(list, true);
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
