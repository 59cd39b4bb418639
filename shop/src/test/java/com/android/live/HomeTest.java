/*
 * Walks the home tab of the chosen shop in one long test. It collects the list's texts by
 * scrolling, then brings single rows on screen by position to tap the coupon, the points goods, a
 * module cell and the banners, and finally a business type. Launches are checked through
 * Robolectric's queue of started activities, and each read removes one entry. A later null check
 * therefore sees only what its own tap started. Each screen that is opened is finished before the
 * next tap, so the main screen stays on top.
 */
package com.android.live;

import static com.android.live.ShopScreens.count;
import static com.android.live.ShopScreens.decor;
import static com.android.live.ShopScreens.find;
import static com.android.live.ShopScreens.next;
import static com.android.live.ShopScreens.scrollToEnd;
import static com.android.live.ShopScreens.strings;
import static com.android.live.ShopScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.live.view.main.BannerGoodsActivity;
import com.android.live.view.main.adapter.CouponAdapter;
import com.android.live.view.main.adapter.MoKuaiAdapter;
import com.android.live.view.main.adapter.PointsAdapter;
import com.android.live.view.main.mine.coupon.UserCouponActivity;
import com.android.live.view.main.pointmarket.PointMarketActivity;
import com.android.live.view.main.BannerImageActivity;
import com.android.live.view.main.classify.ClassifyFragment;
import com.to.aboomy.banner.Banner;

import org.junit.Test;

import java.util.List;
import java.util.Set;

public class HomeTest extends ShopScreens {
    /**
     * The home tab of the chosen shop: banners, business types, modules, coupon, points goods and the recommended
     * goods over both their pages; banners open their goods list (paged too) or their picture; a business type
     * switches to the category tab.
     */
    @Test
    public void homeShowsItsSectionsAndLeadsOn() throws Exception {
        MainActivity main = ShopScreens.startWithShop();
        View home = decor(main);
        // The location text shows the chosen shop's name.
        assertEquals(ShopScreens.SHOP_NAME, ((TextView) main.findViewById(R.id.txtLocation)).getText().toString());
        RecyclerView list = main.findViewById(R.id.recycler);
        Set<String> seen = ShopScreens.scrollThrough(list);
        for (String text : new String[]{"商超", "洗衣", "家政", "咖吧", "特价水果", "咖啡第二杯半价", "定制保温杯", "家用毛巾套装",
                "好物推荐", "哈密瓜"}) {
            assertTrue(text + " in " + seen, seen.contains(text));
        }
        // 22 recommended goods over two pages of 20: each shows once, the second page's too.
        assertEquals(strings(home).toString(), 1, count(home, "东北大米"));
        assertEquals(1, count(home, "哈密瓜"));
        assertEquals(1, count(home, "麒麟西瓜"));

        // Positions 6, 7 and 8 hold the coupon, the modules and the points goods. Each is scrolled
        // into view and laid out first, because its view holder is null otherwise.
        list.scrollToPosition(6);
        ShopScreens.settle();
        RecyclerView.ViewHolder coupon = list.findViewHolderForAdapterPosition(6);
        assertTrue(coupon instanceof CouponAdapter.ViewHolder);
        tap(coupon.itemView.findViewById(R.id.img));
        Intent coupons = shadowOf(main).getNextStartedActivity();
        assertEquals(UserCouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon pick is told that its business type is home.
        assertEquals("home", coupons.getStringExtra("businessType"));
        list.scrollToPosition(8);
        ShopScreens.settle();
        RecyclerView.ViewHolder points = list.findViewHolderForAdapterPosition(8);
        assertTrue(points instanceof PointsAdapter.ViewHolder);
        tap(points.itemView.findViewById(R.id.txt_more));
        // The more link of the points row opens the points market.
        assertEquals(PointMarketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The modules' row bound again keeps one divider; a module cell bound again to the module with no banner yet
        // shows no picture and opens nothing.
        list.scrollToPosition(7);
        ShopScreens.settle();
        RecyclerView.ViewHolder modules = list.findViewHolderForAdapterPosition(7);
        // Binding the modules' holder a second time checks that the inner list still has one
        // divider, not two.
        list.getAdapter().bindViewHolder(modules, 7);
        ShopScreens.settle();
        RecyclerView cells = ((MoKuaiAdapter.ViewHolder) modules).getRecycler();
        assertEquals(1, cells.getItemDecorationCount());
        RecyclerView.ViewHolder cell = cells.findViewHolderForAdapterPosition(0);
        // Cell 0 is rebound to module 2, so an existing holder is reused for that module.
        cells.getAdapter().bindViewHolder(cell, 2);
        assertNull(((ImageView) cell.itemView.findViewById(R.id.img)).getDrawable());
        tap(cell.itemView.findViewById(R.id.lin));
        // Nothing must have started from that tap, since the earlier reads already took the coupon
        // and points launches off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());

        list.scrollToPosition(0);
        ShopScreens.settle();
        // Row 0 is the banner row, and the Banner's first child is its ViewPager with 2 pages.
        ViewPager top = (ViewPager) ((Banner) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, top.getAdapter().getCount());
        // The first banner opens a goods list that holds 25 goods, 枇杷 among them, once it has been
        // paged to its end.
        tap(top.getChildAt(0));
        BannerGoodsActivity goods = next(main, BannerGoodsActivity.class);
        assertEquals("当季鲜果", ((TextView) goods.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView grid = goods.findViewById(R.id.recycler);
        scrollToEnd(grid);
        assertEquals(25, grid.getAdapter().getItemCount());
        assertNotNull(find(decor(goods), "枇杷"));
        goods.finish();

        // The second banner opens a picture page.
        tap(top.getChildAt(1));
        BannerImageActivity picture = next(main, BannerImageActivity.class);
        assertEquals("新店开业", ((TextView) picture.findViewById(R.id.txtTitle)).getText().toString());
        ImageView img = picture.findViewById(R.id.img);
        // under load Picasso's decode can outlast a quiet spell
        for (int i = 0; i < 50 && img.getDrawable() == null; i++) ShopScreens.settle();
        // The picture must be set once the wait loop ends, after at most 50 settles.
        assertNotNull(img.getDrawable());
        picture.finish();

        // Tapping 咖吧 on home switches to the category tab with that business type's line shown and
        // its two left categories listed.
        tap(home, "咖吧");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof ClassifyFragment);
        assertTrue(main.findViewById(R.id.nav_item_category).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lineKaba).getVisibility());
        List<String> left = strings(main.findViewById(R.id.recyclerLeft));
        assertEquals(left.toString(), 2, left.size());
        assertTrue(left.toString(), left.contains("咖啡") && left.contains("甜点"));
    }
}
