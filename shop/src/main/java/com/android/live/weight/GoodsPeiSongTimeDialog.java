/*
 * Lets the user pick a service day within the next seven days and a time slot, then adds the goods
 * to the cart with that schedule. The day list is built from the current date and the slot list
 * from the comma-separated goodsServiceTimes string. Both adapters report taps back into
 * selectedDay and selectedTime, which start on the first option. Confirming checks login and posts
 * an AddToCar request with quantity 1. When the dialog was opened from the cart and the server
 * accepts the request, the chosen date and slot go to the caller's listener.
 */
package com.android.live.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.live.R;
import com.android.live.model.api.AppRetrofitClient;
import com.android.live.model.bean.AddToCar;
import com.android.live.model.bean.BaseModel;
import com.android.live.model.bean.ShopInfo;
import com.android.live.model.bean.TimeInfo;
import com.android.live.model.bean.UserInfo;
import com.android.live.utils.LocationData;
import com.android.live.utils.ToastUtils;
import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsPeiSongTimeDialog extends PopupWindow {
    private View rootview;
    private ImageView ivClose;
    private RelativeLayout rl_main;
    private RecyclerView recyclerDay, recyclerTime;
    private TextView txtPay;
    /**
     * selectedDay is the chosen day as yyyy-MM-dd, and selectedTime is the chosen slot. Both start
     * on the first option so confirming without a tap still sends values.
     */
    String selectedDay = "", selectedTime = "";

    public GoodsPeiSongTimeDialog(Context context, String goodsId, String goodsServiceTimes, boolean fromCar, OnClickListener listener) {
        super(context);
        init(context, goodsId, goodsServiceTimes, fromCar, listener);
    }

    private void init(Context context, String goodsId, String goodsServiceTimes, boolean fromCar, OnClickListener listener) {
        rootview = LayoutInflater.from(context).inflate(R.layout.dialog_time_goods_layout, null);
        ivClose = rootview.findViewById(R.id.ivClose);
        rl_main = rootview.findViewById(R.id.rl_main);
        ivClose.setOnClickListener(view -> {
            dismiss();
        });
        rl_main.setOnClickListener(view -> {
            dismiss();
        });
        recyclerDay = rootview.findViewById(R.id.recyclerDay);
        recyclerTime = rootview.findViewById(R.id.recyclerTime);
        txtPay = rootview.findViewById(R.id.txtPay);

        recyclerDay.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        List<TimeInfo> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Builds seven entries starting today: the calendar moves one day forward before each
        // entry after the first, so if today is a Friday the list runs Friday to Thursday. The
        // first date becomes the default selection.
        for (int i = 0; i < 7; i++) {
            if (i > 0) {
                calendar.add(Calendar.DATE, 1);
            }
            // The date keeps the yyyy-MM-dd form, and the same string is later sent with a
            // midnight time appended.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = formatter.format(calendar.getTime());
            if (i== 0){
                selectedDay = dateString;
            }
            // Maps the Calendar weekday constant to the short Chinese weekday label shown with
            // each date.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String  dayOfWeekName = "";
            if (dayOfWeek == Calendar.SUNDAY) {
                dayOfWeekName = "周日";
            } else if (dayOfWeek == Calendar.MONDAY) {
                dayOfWeekName = "周一";
            } else if (dayOfWeek == Calendar.TUESDAY) {
                dayOfWeekName = "周二";
            } else if (dayOfWeek == Calendar.WEDNESDAY) {
                dayOfWeekName = "周三";
            } else if (dayOfWeek == Calendar.THURSDAY) {
                dayOfWeekName = "周四";
            } else if (dayOfWeek == Calendar.FRIDAY) {
                dayOfWeekName = "周五";
            } else if (dayOfWeek == Calendar.SATURDAY) {
                dayOfWeekName = "周六";
            }
            days.add(new TimeInfo(dateString, dayOfWeekName));
        }
        recyclerDay.setAdapter(new GoodsPeiSongDayAdapter(context, days, date -> selectedDay = date));
        // Time slots are laid out three per row.
        recyclerTime.setLayoutManager(new GridLayoutManager(context, 3));
        List<String> times = new ArrayList<>();
        // Each comma-separated part becomes one slot, so "a,b,c" gives three; the first slot is
        // preselected below.
        String[] time = goodsServiceTimes.split(",");
        for (int i = 0; i < time.length; i++) {
            times.add(time[i]);
        }
        selectedTime = times.get(0);
        recyclerTime.setAdapter(new GoodsPeiSongTimeAdapter(context, times, new GoodsPeiSongTimeAdapter.OnSelectListener() {
            @Override
            public void onClick(String time) {
                selectedTime = time;
            }
        }));
        txtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = UserLocalData.isLogin(context);
                if (!isLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // Quantity is fixed at 1 and the attribute fields stay null; the day is sent as
                // selectedDay followed by " 00:00:00".
                AddToCar addToCar = new AddToCar(1, null, null, goodsId, selectedTime, selectedDay + " 00:00:00");
                ShopInfo shopInfo = LocationData.getShop(context);
                UserInfo userInfo = UserLocalData.getUser(context);
                // With no stored shop the shop id is sent empty.
                AppRetrofitClient.INSTANCE.homeService().addToCar(shopInfo != null ? shopInfo.getShopId() : "", userInfo.getPersonId(), addToCar).enqueue(new Callback<BaseModel<Boolean>>() {
                    @Override
                    public void onResponse(Call<BaseModel<Boolean>> call, Response<BaseModel<Boolean>> response) {
                        if (response.isSuccessful()) {
                            // Success requires body code 0 and a data value of true; any other
                            // body shows the failure toast with the server message.
                            if (response.body().getCode() == 0 && response.body().getData()) {
                                // From the cart the result is an updated time. The listener
                                // receives the same date string and slot that were sent, and the
                                // success toast shows only when a listener exists. Otherwise the
                                // add-to-cart toast is shown.
                                if (fromCar){
                                    if (listener != null){
                                        ToastUtils.showSafeToast(context, "更新时间成功！");
                                        listener.onClick(selectedDay + " 00:00:00", selectedTime);
                                    }
                                }else {
                                    ToastUtils.showSafeToast(context, "加入购物车成功！");
                                }

                            } else {
                                ToastUtils.showSafeToast(context, "加入购物车失败\n" + response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showSafeToast(context, "请求失败！");
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseModel<Boolean>> call, Throwable t) {
                        ToastUtils.showSafeToast(context, t.getMessage());
                        dismiss();
                    }
                });
                // The popup closes right after the request is queued; results appear only as
                // toasts and listener calls.
                dismiss();
            }
        });
        //设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置View
        this.setContentView(rootview);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可触
        this.setFocusable(true);
        // Focus lets the back key dismiss the popup, and outside touch lets a tap outside it do
        // the same.
        this.setOutsideTouchable(true);

        //设置背景色
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Called only after the server accepts a schedule sent from the cart. The date carries the
     * midnight suffix, as in the chosen day plus " 00:00:00".
     */
    public interface OnClickListener {
        void onClick(String date, String time);
    }
}
