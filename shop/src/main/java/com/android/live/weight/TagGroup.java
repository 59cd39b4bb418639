/*
 * Lays out tag TextViews left to right, wrapping to a new row when the next tag would not fit, and
 * leaves exactly one tag checked after a click. setTags builds one child per item in list order,
 * which refresh relies on to pair child i with mTags.get(i). A click checks that tag, unchecks the
 * others, restyles every child and then tells the listener. onMeasure and onLayout run the same
 * row walk, so positions match the measured height.
 */
package com.android.live.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.live.R;
import com.android.live.model.bean.TagGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组：标签按行排列，放不下时换行；单选，点中的标签高亮
 */
public class TagGroup extends ViewGroup {
    private final List<TagGroupItem> mTags = new ArrayList<>();
    private OnTagClickListener mOnTagClickListener;
    private final int mSpacing;

    public interface OnTagClickListener {
        void onTagClick(TagGroupItem tag);
    }

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp is both the gap between tags and between rows and the base for each tag's padding:
        // 16dp on the sides and 4dp above and below.
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<TagGroupItem> tags) {
        mTags.clear();
        // tags must not be null. The list is copied, but its items are shared, so checking a tag
        // changes the caller's objects.
        mTags.addAll(tags);
        removeAllViews();
        for (final TagGroupItem tag : mTags) {
            TextView view = new TextView(getContext());
            view.setText(tag.getText());
            view.setGravity(Gravity.CENTER);
            view.setPadding(mSpacing * 2, mSpacing / 2, mSpacing * 2, mSpacing / 2);
            // A disabled view does not fire its click listener on touch, so disabled tags cannot
            // be picked.
            view.setEnabled(tag.tagState() != TagGroupItem.STATE_DISABLE);
            view.setOnClickListener(v -> {
                // Comparison is by identity, so only the clicked item is checked even if two items
                // are equal.
                for (TagGroupItem t : mTags) t.setChecked(t == tag);
                refresh();
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(tag);
            });
            addView(view);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean checked = mTags.get(i).isChecked();
            view.setBackgroundResource(checked ? R.drawable.bg_color_f08c00_r45_stroke : R.drawable.bg_color_c3c0c0_r45_stroke);
            view.setTextColor(getResources().getColor(checked ? R.color.color_F08C00 : R.color.color_5a5a5a));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A tag that would overflow starts a new row unless it is first in its row; since it
            // was measured at most maxWidth wide, it then fits alone.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // x includes the trailing gap. With maxWidth 300, a gap of 10 and tags 120 wide, x
            // goes to 130 and then 260, and the third tag would reach 380, so it wraps.
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the offered size; height is the rows plus padding, limited by the
        // height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // This must match the wrap rule in onMeasure, or tags land outside the measured
            // height.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
