/*
 * Checks the housekeeping and laundry pages that are opened from the home tab. Each page's list is
 * first scrolled through to collect its texts. Single rows are then brought on screen by position
 * to tap a service, an activity or a category. A service opens goods details with its goods id in
 * the intent. On the housekeeping page, a category icon closes the page and turns the main screen
 * to the category tab with that category selected.
 */
package com.android.live;

import static com.android.live.ShopScreens.decor;
import static com.android.live.ShopScreens.find;
import static com.android.live.ShopScreens.next;
import static com.android.live.ShopScreens.scrollThrough;
import static com.android.live.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.live.view.goods.GoodsDetailsActivity;
import com.android.live.view.jiazheng.JiaZhengActivity;
import com.android.live.view.main.BannerGoodsActivity;
import com.android.live.view.main.BannerImageActivity;
import com.android.live.view.main.classify.ClassifyFragment;
import com.android.live.view.xiyi.XiYiActivity;
import com.to.aboomy.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class HomeServicesTest extends ShopScreens {
    /**
     * A view holder exists only for rows that have been laid out, so the position is scrolled into
     * view and the layout is allowed to run first. Without the settle, the lookup would return
     * null and the method would throw.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        ShopScreens.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The housekeeping page: banners, category icons, its promise and its services; a service opens its details, a
     * category opens the category tab on it.
     */
    @Test
    public void housekeepingPageLeadsToServicesAndCategories() throws Exception {
        MainActivity main = ShopScreens.startWithShop();
        tap(decor(main), "家政");
        JiaZhengActivity page = next(main, JiaZhengActivity.class);
        assertEquals("家政", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler);
        // Texts are gathered over a scroll through the whole list, so rows that are never on
        // screen together still count.
        Set<String> seen = scrollThrough(list);
        for (String text : new String[]{page.getString(R.string.jiazheng_promise), "家政服务", "日常保洁", "99.00 元",
                "深度保洁", "298.00 元", "水电维修", "家电维修"}) {
            assertTrue(text + " in " + seen, seen.contains(text));
        }
        // Row 0 is the banner, and its ViewPager holds 2 pictures.
        assertEquals(2, ((ViewPager) ((Banner) row(list, 0)).getChildAt(0)).getAdapter().getCount());

        // Row 8 holds the repair services, and tapping 家电维修 opens its details with goods id
        // g040202.
        tap(row(list, 8), "家电维修");
        GoodsDetailsActivity details = next(page, GoodsDetailsActivity.class);
        assertEquals("g040202", details.getIntent().getStringExtra("goodsId"));
        assertNotNull(find(decor(details), "家电维修"));
        details.finish();

        // Row 2 holds the category icons. The tapped icon finishes this page and shows the
        // category tab on the main screen.
        tap(row(list, 2).findViewById(R.id.img));
        assertTrue(page.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ClassifyFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lineJiazheng).getVisibility());
        assertTrue(find(main.findViewById(R.id.recyclerLeft), "维修").isSelected());
        // Only the goods of the chosen category 维修 are listed.
        assertEquals(Arrays.asList("水电维修", "家电维修"), namesOf(main.findViewById(R.id.recyclerBottom)));
    }

    /**
     * Reads the name of each attached child only, so it sees just the rows laid out at that
     * moment, which is enough for a list of two.
     */
    private static List<String> namesOf(RecyclerView goods) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < goods.getChildCount(); i++) {
            names.add(((TextView) goods.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** The laundry page: banner, promise, its goods with their prices, activities opening a goods list or a picture. */
    @Test
    public void laundryPageLeadsToGoodsAndActivities() throws Exception {
        MainActivity main = ShopScreens.startWithShop();
        tap(decor(main), "洗衣");
        XiYiActivity page = next(main, XiYiActivity.class);
        RecyclerView list = page.findViewById(R.id.recycler);
        Set<String> seen = scrollThrough(list);
        for (String text : new String[]{page.getString(R.string.xiyi_promise), "衬衫干洗", "￥ 15.00", "羽绒服精洗", "￥ 39.00",
                "原价 45.00", "促销", "皮鞋护理", "洗衣活动"}) {
            assertTrue(text + " in " + seen, seen.contains(text));
        }
        // The list has nine rows in all: row 2 is the first goods, and rows 7 and 8 are the two
        // activities.
        assertEquals(9, list.getAdapter().getItemCount());

        tap(row(list, 2), "衬衫干洗");
        GoodsDetailsActivity details = next(page, GoodsDetailsActivity.class);
        assertEquals("g030101", details.getIntent().getStringExtra("goodsId"));
        details.finish();

        // The activity in row 7 opens a goods list of 5 under its title, and the one in row 8
        // opens a picture page.
        tap(row(list, 7).findViewById(R.id.xy_img));
        BannerGoodsActivity goods = next(page, BannerGoodsActivity.class);
        assertEquals("换季洗护", ((TextView) goods.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(5, ((RecyclerView) goods.findViewById(R.id.recycler)).getAdapter().getItemCount());
        goods.finish();
        tap(row(list, 8).findViewById(R.id.xy_img));
        BannerImageActivity picture = next(page, BannerImageActivity.class);
        assertEquals("洗衣须知", ((TextView) picture.findViewById(R.id.txtTitle)).getText().toString());
    }
}
