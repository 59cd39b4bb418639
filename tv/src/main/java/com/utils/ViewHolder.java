/*
 * Caches a row's views in the row's tag so that recycled rows skip findViewById; KindAdapter fills
 * only firstTextV.
 */
package com.utils;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView firstImgV, imgV;
    public TextView firstTextV;
}
