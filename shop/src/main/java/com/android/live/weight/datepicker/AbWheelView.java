/*
 * Draws a vertical list of text items centered on the selected one and lets the user drag it to
 * choose. A drag only accumulates a pixel offset that onDraw shifts the rows by. On release the
 * offset is rounded to whole rows and applied through setCurrentItem, which clamps the index,
 * clears the offset and notifies the listener when the index actually changed. Row height is
 * derived from the text size and drives measuring, drawing and the drag-to-row conversion alike.
 */
package com.android.live.weight.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择，停在中间一行的项为选中项
 */
public class AbWheelView extends View {
    /**
     * Used only for the preferred height in onMeasure; drawing fills whatever height the view
     * gets.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mCenterSelectDrawable;
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;
    private OnWheelChangedListener mListener;

    public interface OnWheelChangedListener {
        void onChanged(AbWheelView wheel, int oldValue, int newValue);
    }

    public AbWheelView(Context context) {
        this(context, null);
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Text is 16sp. At a scaled density of 2 that is 32 px, so rows are 70.4 px and the
        // preferred height is 352 px.
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCenterSelectDrawable(Drawable drawable) {
        mCenterSelectDrawable = drawable;
        invalidate();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // The selection is kept across a new list but clamped to its end; an empty list gives
        // index 0.
        setCurrentItem(Math.min(mCurrentItem, Math.max(0, mItems.size() - 1)));
    }

    public void setCurrentItem(int index) {
        int old = mCurrentItem;
        // For an empty list min(index, -1) is -1 and max(0, -1) is 0, so the index stays 0 with no
        // items; getCurrentText guards that case.
        mCurrentItem = Math.max(0, Math.min(index, mItems.size() - 1));
        // Resetting the offset drops any unfinished drag, so rows snap to the new selection.
        mOffset = 0;
        invalidate();
        // Only a real change notifies, so setItems that keeps the same index does not fire the
        // listener.
        if (old != mCurrentItem && mListener != null) mListener.onChanged(this, old, mCurrentItem);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public String getCurrentText() {
        return mItems.isEmpty() ? "" : mItems.get(mCurrentItem);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes the offset positive, moving rows down and bringing earlier
                // items toward the center.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 70.4 px rows, a 150 px upward drag gives an offset of -150. That rounds to
                // -2 rows, so the index moves forward by two, clamped to the list.
                setCurrentItem(mCurrentItem - Math.round(mOffset / itemHeight()));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        // Top of the middle row when that row is vertically centered in the view.
        float centerTop = (getHeight() - h) / 2;
        if (mCenterSelectDrawable != null) {
            mCenterSelectDrawable.setBounds(0, (int) centerTop, getWidth(), (int) (centerTop + h));
            mCenterSelectDrawable.draw(canvas);
        }
        for (int i = 0; i < mItems.size(); i++) {
            // Each row sits a whole number of rows from the selected one, plus the current drag
            // offset.
            float top = centerTop + (i - mCurrentItem) * h + mOffset;
            // Rows wholly above or below the view are skipped.
            if (top + h < 0 || top > getHeight()) continue;
            // While dragging, the row within half a row of the center is the one drawn black.
            boolean center = Math.abs(top - centerTop) < h / 2;
            mPaint.setColor(center ? Color.BLACK : Color.GRAY);
            // The ascent is negative, so subtracting half of descent plus ascent from the row's
            // middle gives a baseline that centers the glyphs vertically.
            canvas.drawText(mItems.get(i), getWidth() / 2f, top + h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
