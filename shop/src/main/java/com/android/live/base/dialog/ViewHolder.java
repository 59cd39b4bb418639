/*
 * Wraps a dialog's content view and caches findViewById results by id, so repeated lookups of one
 * id search the view tree only once. The cast to T is unchecked, so asking for the wrong type
 * fails at the caller.
 */
package com.android.live.base.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * 弹窗内容的控件查找（带缓存）
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
