/*
 * Lets the user choose between two fulfilment options and returns the choice as a code to the
 * caller. The labels and hint text depend on businessType: "03" gets its own pair of labels and
 * starts by showing the stored shop address, while any other value starts by showing the delivery
 * fee. Tapping either option restyles both buttons, updates the hint and sets type. The confirm
 * button passes type to the listener and then closes the popup.
 */
package com.android.live.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.live.R;
import com.android.live.model.bean.ShopInfo;
import com.android.live.utils.LocationData;

public class GoodsPeiSongTypeDialog extends PopupWindow {
    private View rootview;
    private ImageView ivClose;
    private RelativeLayout rl_main;
    private TextView txt1, txt2, txtHint, txtPay;
    /**
     * Returned choice code: "01" for the first option, "02" for the second; confirming without a
     * tap returns "01".
     */
    String type = "01";

    public GoodsPeiSongTypeDialog(Context context, String businessType, int deliverFee, OnClickListener listener) {
        super(context);
        init(context, businessType, deliverFee, listener);
    }

    private void init(Context context, String businessType, int deliverFee, OnClickListener listener) {
        rootview = LayoutInflater.from(context).inflate(R.layout.dialog_peisong_goods_type_layout, null);
        ivClose = rootview.findViewById(R.id.ivClose);
        rl_main = rootview.findViewById(R.id.rl_main);
        ivClose.setOnClickListener(view -> {
            dismiss();
        });
        rl_main.setOnClickListener(view -> {
            dismiss();
        });
        txt1 = rootview.findViewById(R.id.txt1);
        txt2 = rootview.findViewById(R.id.txt2);
        txtHint = rootview.findViewById(R.id.txtHint);
        txtPay = rootview.findViewById(R.id.txtPay);

        // businessType must not be null, since equals is called on it. For "03" the hint starts
        // with the pickup shop address, yet type stays "01" until an option is tapped.
        if (!businessType.equals("03")) {
            txt1.setText("上门配送");
            txt2.setText("自提");
            txtHint.setText("注：配送费¥"+deliverFee);
        } else {
            txt1.setText("上门取衣送衣");
            txt2.setText("自提自送");
            ShopInfo shopInfo = LocationData.getShop(context);
            String hint = "自提门店:";
            if (shopInfo != null) {
                hint += shopInfo.getAddress();
            }
            txtHint.setText(hint);
        }

        // Highlights the first option, dims the second and shows the fee hint for either business
        // type.
        txt1.setOnClickListener(view -> {
            txt1.setBackgroundResource(R.drawable.bg_color_f08c00_r45_stroke);
            txt2.setBackgroundResource(R.drawable.bg_color_c3c0c0_r45_stroke);
            txtHint.setText("注：配送费¥"+deliverFee);
            txt1.setTextColor(context.getResources().getColor(R.color.color_F08C00));
            txt2.setTextColor(context.getResources().getColor(R.color.color_5a5a5a));
            type = "01";
        });
        txt2.setOnClickListener(view -> {
            txt2.setBackgroundResource(R.drawable.bg_color_f08c00_r45_stroke);
            txt1.setBackgroundResource(R.drawable.bg_color_c3c0c0_r45_stroke);
            txt2.setTextColor(context.getResources().getColor(R.color.color_F08C00));
            txt1.setTextColor(context.getResources().getColor(R.color.color_5a5a5a));
            // The shop is read again on each tap, so the address matches what is stored at that
            // moment; with no stored shop only the prefix label shows.
            ShopInfo shopInfo = LocationData.getShop(context);
            String hint = "自提门店:";
            if (shopInfo != null) {
                hint += shopInfo.getAddress();
            }
            txtHint.setText(hint);
            type = "02";
        });
        txtPay.setOnClickListener(view -> {
            // The listener is called without a null check, so every caller must supply one.
            listener.onClick(type);
            dismiss();
        });
        //设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置View
        this.setContentView(rootview);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可触
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        //设置背景色
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface OnClickListener {
        void onClick(String type);
    }
}
