/*
 * Shows styled toasts from any thread. showSafeToast posts to the main looper when it is called
 * off the UI thread, and both paths then go through showUiToast. One Toast is created on first use
 * and reused for every later message, and each call restyles it with padding, 14 text size, black
 * text and centered gravity before showing it. A null context falls back to the application.
 */
package com.android.live.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.live.App;

/**
 * Toast统一管理类
 */

public class ToastUtils {
    /**
     * Created once on first use. Later calls reuse it, so only the first call's context is ever
     * used to build it.
     */
    private static Toast mToast;

    public static void showSafeToast(final Context context, final String text) {
        //判断当前请求的线程是否是UI线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //主线程的looper
            Handler handler = new Handler(Looper.getMainLooper());
            // context and text are final so this Runnable can still read them when it runs later
            // on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == context) {
                        showUiToast(App.getApplication(), text);
                    } else {
                        showUiToast(context, text);
                    }
                }
            });
        } else {
            if (null == context) {
                showUiToast(App.getApplication(), text);
            } else {
                showUiToast(context, text);
            }
        }

    }

    /**
     * Touches views, so it runs on the main thread; callers on other threads go through
     * showSafeToast.
     */
    public static void showUiToast(Context context, String text) {

        // A null text (a failure with no message) shows nothing.
        if (text == null) {
            return;
        }
        if (context == null) {
            context = App.getApplication();
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        // Fewer than 10 characters shows short, otherwise long.
        if (text.length() < 10) {//字符长度
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        //获取Toast中的View对象
        View view = mToast.getView();
        //设置View的内边距
        view.setPadding(28, 20, 28, 20);
        //获取Toast中显示文字的TextView
        TextView tv = view.findViewById(android.R.id.message);
        // The size is in sp, the unit TextView.setTextSize(float) uses.
        tv.setTextSize(14);                     //设置Toast中的文字大小
        tv.setTextColor(Color.BLACK);           //设置Toast中的字体颜色
        mToast.setText(text);                            //设置Toast中显示的文字内容
        // Centered, then shifted by a y offset of 40.
        mToast.setGravity(Gravity.CENTER, 0, 40);  //设置Toast显示的位置
        mToast.setView(view);                           //给Toast设置View对象
        mToast.show();                                  //显示Toast
    }

}
