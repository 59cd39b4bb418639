package com.android.live.view.main

import com.android.ktlibrary.base.BaseMvpView
import com.android.live.model.bean.AppFrontPage
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.Goods

/**
 * @ClassName:HomeView
 */
public interface HomeView : BaseMvpView {

    //设置banner
    fun setTopBanner(list: List<BannerInfo>?)

    //设置业务大类
    fun setBusinessType(list: List<String>?)

    //设置banner
    fun setCenterBanner(list: List<BannerInfo>?)

    //设置优惠券
    fun setCoupon(me: AppFrontPage?)

    //设置快捷模块
    fun setMokuai(list: List<AppFrontPage>?)

    //设置积分兑换
    fun setPoints(list: List<Goods>?)

    //设置商品数据
    fun setGoods(bannerId: String, pages: Int, list: List<Goods>?)
}
