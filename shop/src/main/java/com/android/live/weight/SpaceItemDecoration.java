package com.android.live.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of one colour between list cells: type 0 puts them right of and below each cell (a grid),
 * any other type only below it (a list).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int type;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(int space, int color, int type) {
        this.space = space;
        this.type = type;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, type == 0 ? space : 0, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight() + (type == 0 ? space : 0), v.getBottom() + space, paint);
            if (type == 0) {
                c.drawRect(v.getRight(), v.getTop(), v.getRight() + space, v.getBottom(), paint);
            }
        }
    }
}
