/*
 * Shows a full-width popup holding three wheel views for year, month and day plus an OK button,
 * and hands them to AbWheelUtil, which wires their events. The constructor inflates the layout,
 * sets up the wheels before the content view is attached, and then makes the window focusable with
 * a transparent background. A picked date reaches the caller through onDatePick, which forwards it
 * to the OnActionDatePicker registered with setmOnActionDatePicker.
 */
package com.android.live.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.live.R;
import com.android.live.weight.datepicker.AbWheelUtil;
import com.android.live.weight.datepicker.AbWheelView;

import java.util.Calendar;

/**
 * 类描述：日期控件弹出框
 */
@SuppressLint("InflateParams")
public class DatePickerWheelPop extends PopupWindow {
    /** 日期选择回调 */
    private OnActionDatePicker mOnActionDatePicker;
    /**
     * Root of the inflated date_picker_layout; the wheels and the OK button are looked up inside
     * it, and it becomes the popup's content.
     */
    private View rootview;

    /**
     * @param activity
     *            Activity
     */
    public DatePickerWheelPop(Activity activity, TextView mTextView, String birthdayStr) {
        super(activity);
        // 设置点击弹窗外隐藏自身
        setOutsideTouchable(false);
        // The layout is inflated without a parent, so the root's own layout params are not
        // applied; the window width and height set below decide the size instead.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootview = inflater.inflate(R.layout.date_picker_layout, null);
        // 日期选择器
        initWheelDate(activity, rootview, mTextView, this, birthdayStr);
        // 设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        this.setContentView(rootview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a non-null background lets PopupWindow close on a back press or an
        // outside touch.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnActionDatePicker {
        void onActionDatePickerSelector(String date);
    }

    /** 滚轮获取日期 */
    public void onDatePick(String date) {
        // Without a listener, the picked date is silently discarded.
        if (mOnActionDatePicker != null) {
            mOnActionDatePicker.onActionDatePickerSelector(date);
        }
    }

    public void setmOnActionDatePicker(OnActionDatePicker mOnActionDatePicker) {
        this.mOnActionDatePicker = mOnActionDatePicker;
    }

    /**
     * 初始化年月日控件
     */
    public void initWheelDate(Context mContext, View mDateView, TextView mText, DatePickerWheelPop popView, String birthdayStr) {
        // 初始化时间
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so adding 1 gives the range 1 to 12; today's month and
        // day are passed to the wheel setup.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // endYearOffset counts the years from 1900 to the current year; startYear, 1900, is passed
        // both as the initial year and as the start of the range.
        int startYear = 1900;
        int endYearOffset = year-1900;
        // 初始化年月日滚轮
        AbWheelView mWheelViewY = mDateView.findViewById(R.id.wheelView1);
        AbWheelView mWheelViewM = mDateView.findViewById(R.id.wheelView2);
        AbWheelView mWheelViewD = mDateView.findViewById(R.id.wheelView3);
        TextView okBtn = mDateView.findViewById(R.id.okBtn);
        // All three wheels share the same drawable to highlight the centred selection.
        mWheelViewY.setCenterSelectDrawable(mContext.getResources().getDrawable(R.mipmap.wheel_select));
        mWheelViewM.setCenterSelectDrawable(mContext.getResources().getDrawable(R.mipmap.wheel_select));
        mWheelViewD.setCenterSelectDrawable(mContext.getResources().getDrawable(R.mipmap.wheel_select));
        // 初始化滚轮事件
        AbWheelUtil.initWheelDatePicker(mContext, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, startYear, month, day, startYear, endYearOffset, false, popView, birthdayStr);
    }
}
