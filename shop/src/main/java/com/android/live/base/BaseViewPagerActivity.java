/*
 * Screen with a back button, a title, a right-hand text, a tab strip and a ViewPager, whose pages
 * come from the subclass's getPagers array. initView wires the pager to a BaseViewPagerAdapter and
 * then binds the tabs to it, so each tab takes its label from a PagerInfo title. Each page
 * fragment is built by reflection from its class and receives its Bundle as arguments.
 */
package com.android.live.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.ktlibrary.base.BaseActivity;
import com.android.live.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 标题栏 + 顶部Tab + ViewPager 的页面，页面列表由子类的 getPagers() 给出
 */
public abstract class BaseViewPagerActivity extends BaseActivity {
    protected ViewPager mBaseViewPager;
    protected TabLayout mTabNav;
    protected TextView txtTitle;
    protected TextView txtRight;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_base_view_pager;
    }

    @Override
    public void initView() {
        // initView looks up views in activity_base_view_pager, so it must run after that layout is
        // set.
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        txtTitle = findViewById(R.id.txtTitle);
        txtRight = findViewById(R.id.txtRight);
        mBaseViewPager = findViewById(R.id.base_viewPager);
        mTabNav = findViewById(R.id.tab_nav);
        // getPagers is called once here, and the adapter uses that array for its whole life.
        mBaseViewPager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), getPagers()));
        mTabNav.setupWithViewPager(mBaseViewPager);
    }

    /**
     * 由子类具体实现，返回pager列表数据
     */
    protected abstract PagerInfo[] getPagers();

    public static class PagerInfo {
        private final String title;
        private final Class<?> clx;
        private final Bundle args;

        public PagerInfo(String title, Class<?> clx, Bundle args) {
            this.title = title;
            this.clx = clx;
            this.args = args;
        }
    }

    public static class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private final PagerInfo[] mInfoList;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infoList) {
            // Only the visible page's fragment is resumed; other created pages stay at most
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mInfoList = infoList;
        }

        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            Fragment fragment;
            try {
                // The page class needs a public no-argument constructor; any failure is rethrown
                // unchecked as IllegalStateException.
                fragment = (Fragment) info.clx.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // args may be null, which leaves the fragment without arguments.
            fragment.setArguments(info.args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInfoList[position].title;
        }
    }
}
