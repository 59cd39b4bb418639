/*
 * Shows the user's coupons in three tabs, each tab a UserCouponListFragment told which status to
 * list through its bundle. initView builds the pages from getPagers, hands them to the pager
 * adapter, links the tab bar to the pager and opens the first tab. The title bar's right text
 * opens the coupon center screen.
 */
package com.android.live.view.main.mine.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.live.base.BaseViewPagerActivity;

import static com.android.live.view.main.mine.coupon.UserCouponListFragmentKt.BUNDLE_KEY_REQUEST_CATALOG;
import static com.android.live.view.main.mine.coupon.UserCouponListFragmentKt.COUPON_ALREADY_USE;
import static com.android.live.view.main.mine.coupon.UserCouponListFragmentKt.COUPON_NOT_USE;
import static com.android.live.view.main.mine.coupon.UserCouponListFragmentKt.COUPON_OVERDUE;

public class UserCouponViewPagerActivity extends BaseViewPagerActivity {
    private PagerInfo[] mInfoList;
    private BaseViewPagerAdapter adapter;

    /**
     * Each fragment reads the status from its arguments under BUNDLE_KEY_REQUEST_CATALOG to decide
     * which coupons it requests.
     */
    private Bundle getBundle(String status) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_REQUEST_CATALOG, status);
        return bundle;
    }

    @Override
    public void initView() {
        super.initView();
        txtTitle.setText("优惠券");
        txtRight.setText("领券中心");
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCouponViewPagerActivity.this, UserCouponActivity.class);
                // The coupon center lists the shop's coupons to claim, as the home page opens it.
                intent.putExtra("businessType", "home");
                startActivity(intent);
            }
        });

        // Kept in a field so the adapter and the pages it serves come from the same array.
        mInfoList = getPagers();
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mInfoList);
        mBaseViewPager.setAdapter(adapter);
        // A limit of 4 exceeds the three pages, so no tab's fragment is torn down when the user
        // switches tabs.
        mBaseViewPager.setOffscreenPageLimit(4);
        mTabNav.setupWithViewPager(mBaseViewPager);
        mBaseViewPager.setCurrentItem(0, true);
        mBaseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * 由子类具体实现，返回pager列表数据
     * <p>
     * 参考代码：
     * <pre>
     * return new PagerInfo[] {
     *     new PagerInfo(
     *         "标题1",
     *         Fragment1.class, null),
     *     new PagerInfo(
     *         "标题2",
     *         Fragment2.class,
     *         args),
     * };
     * </pre>
     *
     * @return PagerInfo列表数据
     */
    @Override
    protected PagerInfo[] getPagers() {
        // Array order is tab order: index 0 is the unused-coupons tab, which setCurrentItem(0)
        // shows first.
        return new PagerInfo[]{
                new PagerInfo("未使用", UserCouponListFragment.class, getBundle(COUPON_NOT_USE)),
                new PagerInfo("已核销", UserCouponListFragment.class, getBundle(COUPON_ALREADY_USE)),
                new PagerInfo("已过期", UserCouponListFragment.class, getBundle(COUPON_OVERDUE)),
        };
    }
}
