/*
 * Loads category data from the home service through Retrofit and hands the results to the attached
 * ClassifyView. requestData fetches the business-type list for the shop that LocationData returns,
 * and requestGoodsInfo fetches one page of goods for a single category. Both calls are enqueued
 * asynchronously, and only replies with code 0 reach the view.
 */
package com.android.live.view.main.classify

import com.android.ktlibrary.base.BaseMvpPresenter
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.ClassifyInfo
import com.android.live.model.bean.GoodsInfo
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassifyPresenter(view: ClassifyView) : BaseMvpPresenter<ClassifyView>(view) {
    var view: ClassifyView = view
    fun requestGoodsInfo(shopId: String, categoryId: String, current: Int) {
        AppRetrofitClient.homeService().queryCategoryGoodsList(shopId, categoryId, 20, current).also {
            it.enqueue(object : Callback<BaseModel<GoodsInfo>> {
                override fun onFailure(call: Call<BaseModel<GoodsInfo>>, t: Throwable) {
                }

                override fun onResponse(call: Call<BaseModel<GoodsInfo>>, response: Response<BaseModel<GoodsInfo>>) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && body.code == 0) {
                            // categoryId is passed back with the page because the callback runs
                            // later, so the view can match the reply to the category it asked for.
                            view.setGoods(categoryId, body.data.pages ?: 0, body.data.records)
                        }
                    }
                }
            })
        }
    }

    /**
     * Nothing is requested when LocationData has no shop for the fragment's context, and a shop
     * whose shopId is null is queried with an empty id.
     */
    fun requestData(fr: ClassifyFragment) {
        val shop = LocationData.getShop(fr.context)
        if (shop != null) {
            AppRetrofitClient.homeService().queryBusinessTypeList(shop.shopId ?: "").also {
                it.enqueue(object : Callback<BaseModel<List<ClassifyInfo>>> {
                    override fun onFailure(call: Call<BaseModel<List<ClassifyInfo>>>, t: Throwable) {
                        ToastUtils.showSafeToast(fr.context, t.message)
                    }

                    override fun onResponse(call: Call<BaseModel<List<ClassifyInfo>>>, response: Response<BaseModel<List<ClassifyInfo>>>) {
                        // Unlike requestGoodsInfo, there is no isSuccessful check, but Retrofit
                        // leaves body() null for error statuses, so those replies are dropped
                        // without a toast.
                        val body = response.body()
                        if (body != null) {
                            if (body.code == 0) {
                                view.setData(body.data)
                            } else {
                                ToastUtils.showSafeToast(fr.activity, body.msg)
                            }
                        }
                    }
                })
            }
        }
    }
    override fun detachView() {
    }
}
