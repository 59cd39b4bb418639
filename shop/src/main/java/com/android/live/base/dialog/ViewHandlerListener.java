/*
 * Callback that BaseDialog runs after inflating its content, passing the dialog along with it.
 */
package com.android.live.base.dialog;

/**
 * 弹窗显示时，由调用方给弹窗里的控件设置内容和事件
 */
public abstract class ViewHandlerListener {
    public abstract void convertView(ViewHolder holder, BaseDialog<?> dialog);
}
