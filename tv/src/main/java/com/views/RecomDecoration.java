/*
 * Adds a fixed gap, read once from a dimension resource, below every item of a RecyclerView list.
 */
package com.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;

public class RecomDecoration extends RecyclerView.ItemDecoration {
    private int bOffset;// item bottom offset

    public RecomDecoration(Context context) {
        // getDimension returns pixels as a float; the cast drops any fraction, so 12.6 px becomes
        // 12.
        bOffset = (int) context.getResources().getDimension(R.dimen.recom_window_title_marginBottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom += bOffset;
    }
}
