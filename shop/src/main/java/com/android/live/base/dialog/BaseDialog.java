/*
 * Dialog fragment built from a layout resource and configured by setters that return the concrete
 * subclass through self, so calls can be chained. onCreateView strips the title, makes the window
 * background transparent, applies outside-touch cancel, inflates the layout and lets an optional
 * ViewHandlerListener fill it in. onStart then sets a fixed pixel width when a dp width was given.
 */
package com.android.live.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 以布局文件为内容的弹窗，设置方法可链式调用
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends DialogFragment {
    protected FragmentManager mFragmentManager;
    private int mLayoutRes;
    private float mWidthDp;
    private boolean mCancelableOutside = true;
    private ViewHandlerListener mViewHandlerListener;

    @SuppressWarnings("unchecked")
    private T self() {
        // This unchecked cast holds because each subclass passes itself as T, as NormalDialog
        // does.
        return (T) this;
    }

    public T setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return self();
    }

    /** 点击弹窗外部是否关闭 */
    public T setCancelableOutside(boolean cancelableOutside) {
        mCancelableOutside = cancelableOutside;
        return self();
    }

    /** 返回键和外部点击是否都能关闭 */
    public T setCancelableAll(boolean cancelable) {
        setCancelable(cancelable);
        return self();
    }

    public T setWidthDp(float widthDp) {
        mWidthDp = widthDp;
        return self();
    }

    public T setViewHandlerListener_2(ViewHandlerListener listener) {
        mViewHandlerListener = listener;
        return self();
    }

    public T show() {
        // mFragmentManager must be set first, as NormalDialog.init does; the simple class name
        // serves as the fragment tag.
        show(mFragmentManager, getClass().getSimpleName());
        return self();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must come before the window gets content, so it is done before the layout
        // is inflated and returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(mCancelableOutside);
        View view = inflater.inflate(mLayoutRes, container, false);
        // The listener runs on every view creation, so it gets a fresh ViewHolder each time.
        if (mViewHandlerListener != null) mViewHandlerListener.convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWidthDp > 0) {
            // The width is applied after super.onStart, once the dialog window exists; 300dp at
            // density 2 becomes 600px, and a width of 0 or less keeps the default.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mWidthDp, getResources().getDisplayMetrics());
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
