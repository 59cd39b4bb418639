// Stand-in for vlayout's LinearLayoutHelper: a section of full-width rows.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {
    @Override
    public int getSpanCount() {
        return 1;
    }
}
