/*
 * Builds, inside this FrameLayout, a centred vertical stack of an ImageView sized by nav_icon_size
 * over a TextView, then starts unselected. init must run before getClx or getTag return anything,
 * and getFragment stays null until setFragment is called.
 */
package com.android.live.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.android.live.R;

/**
 * Bottom tab button: icon over label. It carries the fragment class of its tab, the fragment once
 * created, and the tag the fragment is added under; the label colour follows the selected state.
 */
public class NavigationButton extends FrameLayout {
    private Fragment mFragment = null;
    private Class<?> mClx;
    private String mTag;
    private final ImageView mIconView;
    private final TextView mTitleView;

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout lin = new LinearLayout(context);
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setGravity(Gravity.CENTER);
        mIconView = new ImageView(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        int size = getResources().getDimensionPixelSize(R.dimen.nav_icon_size);
        lin.addView(mIconView, new LinearLayout.LayoutParams(size, size));
        lin.addView(mTitleView);
        addView(lin, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setSelected(false);
    }

    public void init(@DrawableRes int resId, @StringRes int strId, Class<?> clx) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mClx = clx;
        // Tabs whose fragments share a class also share a tag.
        mTag = clx.getName();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guards against calls that arrive before the constructor has assigned mTitleView.
        if (mTitleView != null) {
            mTitleView.setTextColor(getResources().getColor(selected ? R.color.color_2ABCD3 : R.color.color_888888));
        }
    }

    public Class<?> getClx() {
        return mClx;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        // This only stores the reference; nothing in this class adds or shows the fragment.
        mFragment = fragment;
    }

    /**
     * Overrides View.getTag, so values given to setTag are not returned here.
     */
    @Override
    public String getTag() {
        return mTag;
    }
}
