// Stand-in for vlayout's LayoutHelper: how one section of a VirtualLayoutManager list lays out its items.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    /** Items of this section per row. */
    public abstract int getSpanCount();
}
