package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells its adapter when it is only measuring: isOnMeasure is true during onMeasure,
 * so KindAdapter can skip binding rows then.
 */
public class MListView extends ListView {
    public boolean isOnMeasure;

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isOnMeasure = false;
    }
}
