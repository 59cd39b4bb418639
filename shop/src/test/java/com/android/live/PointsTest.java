/*
 * Covers the points screen, where one recycler shows the person's points orders and the first row
 * also carries the balance card and the ledger and rules links. It checks that the links open the
 * ledger and the rules, and that an order row's buttons start its service record and details. A
 * second test seeds 101 orders for the second user. It then checks that both the orders list and
 * the points ledger load every page.
 */
package com.android.live;

import static com.android.live.MineScreens.PHONE;
import static com.android.live.MineScreens.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.live.view.main.mine.points.PointsActivity;
import com.android.live.view.main.mine.points.PointsDetailsActivity;
import com.android.live.view.main.mine.points.PointsRuleActivity;
import com.android.live.view.main.pointmarket.MyPointsOrderDetailsActivity;
import com.android.live.view.main.pointmarket.PointsServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The points: the balance with the points orders, the ledger and the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PointsTest {
    @Rule
    public final MineScreens app = new MineScreens();

    /** The points screen shows the balance over the orders; from it the ledger, the rules and an order's details open. */
    @Test
    public void balanceOrdersLedgerAndRules() throws Exception {
        app.startOnMine(PHONE);
        app.click(R.id.relPoints);
        app.open(PointsActivity.class);
        // There is one row for each points order and no separate header row; this user has one
        // order.
        List<View> rows = app.rows(app.top().findViewById(R.id.recycler), false);
        assertEquals(1, rows.size());
        View row = rows.get(0);
        // The balance card's texts are read from the row's cl view.
        assertEquals("[￥900.00, p1001-ACC002]", texts(row.findViewById(R.id.cl)).toString());
        assertEquals("[积分明细, 积分规则]", texts(row.findViewById(R.id.relPoint)).toString());
        assertEquals("已领取", MineScreens.text(row, R.id.txtStatus));
        assertEquals("100 积分", MineScreens.text(row, R.id.txtPrice));
        // app.started() takes the launched intent without opening the screen, so the same row can
        // still be tapped afterwards.
        app.click(row.findViewById(R.id.button));
        Intent service = app.started();
        assertEquals(PointsServiceActivity.class.getName(), service.getComponent().getClassName());
        // The service screen gets the order's status through the orderStatus extra, here "01".
        assertEquals("01", service.getStringExtra("orderStatus"));
        app.click(row.findViewById(R.id.cl));
        assertEquals(MyPointsOrderDetailsActivity.class.getName(), app.started().getComponent().getClassName());

        app.click(row.findViewById(R.id.txtRule));
        app.open(PointsRuleActivity.class);
        assertEquals("积分规则", app.text(R.id.txtTitle));
        // The rules text comes from the points_rule string resource.
        assertEquals(app.top().getString(R.string.points_rule), app.text(R.id.txtInfo));
        app.back();
        app.click(row.findViewById(R.id.txtDetail));
        app.open(PointsDetailsActivity.class);
        rows = app.rows(app.top().findViewById(R.id.recycler), false);
        // The ledger is newest first: the 1000-point grant minus the 100-point exchange leaves the
        // 900 shown.
        assertEquals("[兑换环保购物袋, 2024-02-01 12:00:00, -100, 积分余额900]", texts(rows.get(0)).toString());
        assertEquals("[新会员赠送, 2024-01-01 09:00:00, +1000, 积分余额1000]", texts(rows.get(1)).toString());
    }

    /** Both points lists load their last page: 101 orders at 100 a page, and their 102 ledger lines at 20 a page. */
    @Test
    public void pointsListsLoadEveryPage() throws Exception {
        // The 101 orders alternate between goods pg03 and pg04.
        for (int i = 0; i < 101; i++) {
            MineScreens.call("POST", "order/s01/submitPointOrder", "{\"personId\":\"p1002\",\"orderGoodsVoList\":[{\"goodsId\":\""
                    + (i % 2 == 0 ? "pg03" : "pg04") + "\",\"amount\":1}]}");
        }
        app.startOnMine("13800138002");
        app.click(R.id.relPoints);
        app.open(PointsActivity.class);
        RecyclerView list = app.top().findViewById(R.id.recycler);
        app.rows(list, true);
        // 101 orders at 100 a page means a full page plus a second page of one.
        assertEquals(101, list.getAdapter().getItemCount());
        // The first row holds the ledger link, here as in the single-order case.
        app.click(app.row(list, 0).findViewById(R.id.txtDetail));
        app.open(PointsDetailsActivity.class);
        list = app.top().findViewById(R.id.recycler);
        app.rows(list, true);
        // 102 ledger lines at 20 a page take six pages: five full pages and a last one of 2.
        assertEquals(102, list.getAdapter().getItemCount());
    }
}
