/*
 * Shows a popup for adding one goods item to the cart. It fills the image, price and id from the
 * Goods object, offers only the values of its first attribute as tags, and keeps a quantity
 * between 1 and the stock count. The tag listener and the two quantity buttons write into num and
 * goodsAttributeValue, which the pay button later reads to build the AddToCar1 request. Pressing
 * pay checks login, sends the request through the shared Retrofit client and reports the result as
 * a toast. The popup covers 60% of the display height and closes on the close icon or a tap on
 * rl_main.
 */
package com.android.live.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.live.R;
import com.android.live.model.api.AppRetrofitClient;
import com.android.live.model.bean.AddToCar1;
import com.android.live.model.bean.Attribute;
import com.android.live.model.bean.AttributeDetail;
import com.android.live.model.bean.BaseModel;
import com.android.live.model.bean.Goods;
import com.android.live.model.bean.ShopInfo;
import com.android.live.model.bean.TagGroupItem;
import com.android.live.model.bean.UserInfo;
import com.android.live.utils.LocationData;
import com.android.live.utils.StringUtils;
import com.android.live.utils.ToastUtils;
import com.android.live.utils.UserLocalData;
import com.android.live.view.login.LoginActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsAddDialog extends PopupWindow {
    private View rootview;
    private ImageView ivClose, icon;
    private RelativeLayout rl_main;
    private TagGroup tgSPU;
    private LinearLayout linTag;
    private TextView txtType, txtPrice, txtId, tvNum, txtPay;
    private Button btnReduce, btnAdd;
    /**
     * Quantity to add, kept between 1 and the goods stock count by the two buttons; the
     * constructor resets it to 1 before init runs.
     */
    private int num = 1;
    /**
     * Id and chosen value of the first attribute; both stay null when the goods has no attributes
     * and are then sent as null in the cart request.
     */
    private String goodsAttributeValue = null, goodsAttributeId = null;

    public GoodsAddDialog(Context context, Goods good) {
        super(context);
        num = 1;
        init(context, good);
    }

    private void init(Context context, Goods good) {
        rootview = LayoutInflater.from(context).inflate(R.layout.dialog_add_goods_layout, null);
        ivClose = rootview.findViewById(R.id.ivClose);
        icon = rootview.findViewById(R.id.icon);
        rl_main = rootview.findViewById(R.id.rl_main);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tgSPU = rootview.findViewById(R.id.tg);
        txtType = rootview.findViewById(R.id.txtType);
        tvNum = rootview.findViewById(R.id.tvNum);
        txtPrice = rootview.findViewById(R.id.txtPrice);
        txtId = rootview.findViewById(R.id.txtId);
        linTag = rootview.findViewById(R.id.linTag);
        btnReduce = rootview.findViewById(R.id.btnReduce);
        btnAdd = rootview.findViewById(R.id.btnAdd);
        txtPay = rootview.findViewById(R.id.txtPay);
        // The picture path from the goods is appended to a fixed host prefix rather than used as a
        // full URL.
        Picasso.with(context).load("http://203.0.113.10:9999" + good.getGoodsPic()).into(icon);
        // A null selling price is shown as 0 instead of failing on unboxing.
        txtPrice.setText("￥" + StringUtils.formatDouble(good.getSellingPrice()!=null?good.getSellingPrice().doubleValue():0));
        txtId.setText("商品ID:" + good.getGoodsId());
        // Only the first attribute of the list is offered; with none, the tag area is hidden.
        if (good.getGoodAttribute() == null || good.getGoodAttribute().size() < 1) {
            linTag.setVisibility(View.GONE);
        } else {
            linTag.setVisibility(View.VISIBLE);
            Attribute attribute = good.getGoodAttribute().get(0);
            txtType.setText(attribute.getGoodsAttributeName());
            goodsAttributeId = attribute.getGoodsAttributeId();
            List<TagGroupItem> tgList = new ArrayList<>();
            for (int j = 0; j < attribute.getGoodAttributeValue().size(); j++) {
                AttributeDetail detail = attribute.getGoodAttributeValue().get(j);
                // The first value is preselected both in the field and in the tag list, whose last
                // argument is true only for j == 0, so paying without tapping a tag still sends a
                // value.
                if (j == 0) {
                    goodsAttributeValue = detail.getGoodsAttributeValue();
                }
                tgList.add(new TagGroupItem(TagGroupItem.STATE_NORMAL, detail.getGoodsAttributeValue(), "", j == 0));
                tgSPU.setTags(tgList);
            }
        }
        // A tag tap replaces the chosen value with the tag text; the attribute id stays that of
        // the first attribute.
        tgSPU.setOnTagClickListener(tag -> {
            goodsAttributeValue = tag.getText();
        });
        btnReduce.setOnClickListener(view -> {
            // At num 1 the tap does nothing, so the quantity never drops below 1.
            if (num > 1) {
                num = num - 1;
                tvNum.setText(String.valueOf(num));
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increase is allowed only while num is below the stock count: with stock 3, taps
                // take num from 1 to 2 to 3, and the next tap shows the out-of-stock toast. With
                // stock 1 or less, every tap shows the toast.
                if (num < good.getStockNum()) {
                    num = num + 1;
                    tvNum.setText(String.valueOf(num));
                } else {
                    // 库存不足
                    ToastUtils.showSafeToast(context, "库存不足！");
                }
            }
        });
        txtPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isLogin = UserLocalData.isLogin(context);
                // Without a login the login screen opens and nothing is sent; the popup stays
                // open.
                if (!isLogin) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The request carries the current quantity, attribute id, attribute value and
                // goods id; the last two fields are left null.
                AddToCar1 addToCar1 = new AddToCar1(num, goodsAttributeId, goodsAttributeValue, good.getGoodsId(), null, null);
                ShopInfo shopInfo = LocationData.getShop(context);
                UserInfo userInfo = UserLocalData.getUser(context);
                // With no stored shop the shop id is sent empty.
                AppRetrofitClient.INSTANCE.homeService().addCartGoods(shopInfo != null ? shopInfo.getShopId() : "", userInfo.getPersonId(), addToCar1).enqueue(new Callback<BaseModel<String>>() {
                    @Override
                    public void onResponse(Call<BaseModel<String>> call, Response<BaseModel<String>> response) {
                        if (response.isSuccessful()) {
                            // An HTTP success still needs code 0 in the body to count as added;
                            // any other code shows the server message.
                            if (response.body().getCode() == 0) {
                                ToastUtils.showSafeToast(context, "加入购物车成功！");
                            } else {
                                ToastUtils.showSafeToast(context, "加入购物车失败\n" + response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showSafeToast(context, "请求失败！");
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(Call<BaseModel<String>> call, Throwable t) {
                        ToastUtils.showSafeToast(context, t.getMessage());
                        dismiss();
                    }
                });
                // The popup closes right after the request is queued, so the outcome reaches the
                // user only through the toast from the callback.
                dismiss();
            }
        });
        //设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置View
        this.setContentView(rootview);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Height is 60% of the display height in pixels; for example, 2000 px gives 1200, and the
        // cast drops any fraction.
        double height = wm.getDefaultDisplay().getHeight() * 0.6;
        this.setHeight((int) height);
        //设置可触
        this.setFocusable(true);
        // With focus set just above, the back key dismisses the popup; outside touchable lets a
        // tap outside it do the same.
        this.setOutsideTouchable(true);

        //设置背景色
        // A transparent background, needed alongside outside-touchable for outside taps to dismiss
        // on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
