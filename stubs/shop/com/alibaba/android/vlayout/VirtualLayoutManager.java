// Stand-in for vlayout's VirtualLayoutManager: a vertical grid whose rows follow the sections' LayoutHelpers.
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }

    /**
     * Gives the sections in list order, each with its number of items: the span count becomes the least common
     * multiple of the sections' columns, and each item takes its share of a row.
     */
    public void setLayoutHelpers(List<LayoutHelper> helpers, List<Integer> counts) {
        final List<LayoutHelper> hs = new ArrayList<>(helpers);
        final List<Integer> cs = new ArrayList<>(counts);
        int span = 1;
        for (LayoutHelper h : hs) span = lcm(span, h.getSpanCount());
        final int total = span;
        setSpanCount(total);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                for (int i = 0; i < hs.size(); i++) {
                    if (position < cs.get(i)) return total / hs.get(i).getSpanCount();
                    position -= cs.get(i);
                }
                return total;
            }
        });
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) { int t = x % y; x = y; y = t; }
        return a / x * b;
    }
}
