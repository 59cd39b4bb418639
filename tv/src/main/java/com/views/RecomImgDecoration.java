/*
 * Spaces grid items by adding a right-edge inset, read in pixels from a dimension resource, to
 * every item a RecyclerView lays out.
 */
package com.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;

public class RecomImgDecoration extends RecyclerView.ItemDecoration {
    private int rOffset;// item right offset
    private int bOffset;// item bottom offset

    private int spanCount;// item num of each row

    public RecomImgDecoration(Context context, int spanCount) {
        Resources res = context.getResources();
        rOffset = (int) res.getDimension(R.dimen.recom_img_item_r_offset);
        bOffset = (int) res.getDimension(R.dimen.recom_img_item_b_offset);

        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);

        // Only the right inset is applied, so each item, including the last one in a row, gets the
        // same gap after it.
        outRect.right += rOffset;
    }
}
