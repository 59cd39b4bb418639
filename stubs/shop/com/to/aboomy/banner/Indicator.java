// Stand-in for the aboomy banner library: what a Banner tells its page indicator.
package com.to.aboomy.banner;

import android.view.View;

public interface Indicator {
    View getView();

    void initIndicatorCount(int count);

    void onPageSelected(int position);
}
