// Stand-in for the aboomy banner library: a paged banner whose pages come from a HolderCreator, with an indicator.
package com.to.aboomy.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private HolderCreator holderCreator;
    private Indicator indicator;
    private final List<Object> pages = new ArrayList<>();

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        return setIndicator(indicator, true);
    }

    /** With attachToRoot false the indicator is already placed elsewhere in the layout. */
    public Banner setIndicator(Indicator indicator, boolean attachToRoot) {
        if (this.indicator != null && this.indicator.getView().getParent() == this) removeView(this.indicator.getView());
        this.indicator = indicator;
        if (attachToRoot) addView(indicator.getView());
        return this;
    }

    /** Page margin: pages show the neighbours' edges, pageMargin pixels apart, tbMargin is the side padding. */
    public Banner setPageMargin(int tbMargin, int pageMargin) {
        pager.setPageMargin(pageMargin);
        pager.setClipToPadding(false);
        pager.setPadding(tbMargin, 0, tbMargin, 0);
        return this;
    }

    /**
     * Pages here neither loop round nor turn by themselves, unlike the library's Banner, which by
     * default plays automatically in an endless loop.
     */
    public void setPages(List<?> items) {
        pages.clear();
        if (items != null) pages.addAll(items);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = holderCreator.createView(getContext(), position, pages.get(position));
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.initIndicatorCount(pages.size());
            indicator.onPageSelected(0);
        }
    }
}
