/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance and
 * getApplication return null before then. It also keeps in-memory state shared across screens: the
 * cart goods chosen for checkout, the WeChat pay order id, and the category page's selected type
 * and category. Nothing here is persisted, so the values reset when the process restarts.
 */
package com.android.live;

import android.app.Application;
import android.content.Context;

import com.android.live.model.bean.CartGoodsDtoList;

import java.util.ArrayList;

public class App extends Application {
    private static App instance;

    /** 结算的购物车商品 */
    private ArrayList<CartGoodsDtoList> list = new ArrayList<>();
    /** 微信支付的订单号 */
    private String mOrderId;
    /** 分类页选中的业态，默认商超 */
    private String selectType = "02";
    /** 分类页选中的分类 */
    private String categoryId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getApplication() {
        return instance;
    }

    public ArrayList<CartGoodsDtoList> getList() {
        // Returns the stored list itself, so a caller's edits change the shared checkout list.
        return list;
    }

    public void setList(ArrayList<CartGoodsDtoList> list) {
        this.list = list;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
