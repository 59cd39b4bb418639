/*
 * Loads the shop's home page and hands each part to a HomeView, then fetches the first page of
 * goods for the banner that the response names. requestHomeData reads the current shop, requests
 * the front-page data, sorts the returned area pages by their areaType code into top banner,
 * center banner, coupon, module list and a goods banner id, and pushes each result to the view.
 * When a goods banner id is found it chains into requestGoodsInfo, which requests one page of
 * goods and passes it on through setGoods. Both requests run through Retrofit's enqueue, so
 * results arrive later in the callbacks.
 */
package com.android.live.view.main

import com.android.ktlibrary.base.BaseMvpPresenter
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AppFrontPage
import com.android.live.model.bean.BannerInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.Goods
import com.android.live.model.bean.GoodsInfo
import com.android.live.model.bean.HomeInfo
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @ClassName:HomePresenter
 */
class HomePresenter(view: HomeView) : BaseMvpPresenter<HomeView>(view) {

    /**
     * Empty override, so the view field is never cleared and callbacks that finish later still
     * call into it.
     */
    override fun detachView() {

    }


    /**
     * Set once from the constructor argument and read by every callback below.
     */
    var view: HomeView

    init {
        this.view = view
    }

    /**
     * The fragment supplies the context for looking up the shop and for toasts; nothing reaches
     * the view until the front-page call returns.
     */
    fun requestHomeData(fr: HomeFragment) {
        val shop = LocationData.getShop(fr.context)
        // With no saved shop no request is made and no message is shown.
        shop?.let {
            // A null shopId is sent as an empty string rather than skipping the call.
            AppRetrofitClient.homeService().queryFrontPageInfo(shop.shopId ?: "")
                .enqueue(object : Callback<BaseModel<HomeInfo>> {
                    override fun onResponse(
                        call: Call<BaseModel<HomeInfo>>,
                        response: Response<BaseModel<HomeInfo>>
                    ) {
                        // A non-2xx reply calls no view method and shows no toast; only onFailure
                        // and a non-zero body code show messages.
                        if (response.isSuccessful) {
                            response.body()?.let { body ->
                                if (body.code == 0 && body.data != null) {
                                    // A null area list calls none of the view setters, not even
                                    // setPoints, although the points list comes from a separate
                                    // field.
                                    body.data.appFrontPageDtoList?.let {
                                        // Each single slot keeps the last page of its type, e.g.
                                        // two pages with areaType "00" leave the second one's
                                        // banners in topBanner.
                                        var topBanner: List<BannerInfo>? = null
                                        var centerBanner: List<BannerInfo>? = null
                                        var coupon: AppFrontPage? = null
                                        // Pages of types "03" to "06" all go here, in the order
                                        // the server sent them.
                                        val mokuai = ArrayList<AppFrontPage>()
                                        val points: List<Goods>? = body.data.pointGoodsInfoDtoList
                                        var bannerId: String? = null
                                        for (page in it) {
                                            // Any areaType not listed here, such as "07", is
                                            // dropped without notice.
                                            when (page.areaType) {
                                                "00" -> {
                                                    topBanner = page.appBannerConfigDtoList
                                                }
                                                "01" -> {
                                                    centerBanner = page.appBannerConfigDtoList
                                                }
                                                "02" -> {
                                                    coupon = page
                                                }
                                                "03" -> {
                                                    mokuai.add(page)
                                                }
                                                "04" -> {
                                                    mokuai.add(page)
                                                }
                                                "05" -> {
                                                    mokuai.add(page)
                                                }
                                                "06" -> {
                                                    mokuai.add(page)
                                                }
                                                "08" -> {
                                                    // Only the first banner of an "08" page supplies the
                                                    // goods banner id; later "08" pages overwrite it.
                                                    bannerId = page.appBannerConfigDtoList?.firstOrNull()?.bannerId
                                                }
                                            }
                                        }
                                        // Every setter runs once the list exists, passing null or
                                        // an empty list where no page of that type arrived.
                                        view.setTopBanner(topBanner)
                                        view.setBusinessType(body.data.businessTypeList)
                                        view.setCenterBanner(centerBanner)
                                        view.setCoupon(coupon)
                                        view.setMokuai(mokuai)
                                        view.setPoints(points)
                                        // Goods load only when an "08" page carried a banner id,
                                        // starting from page 1.
                                        if (bannerId != null) {
                                            requestGoodsInfo(
                                                shop.shopId ?: "",
                                                bannerId,
                                                1
                                            )
                                        }
                                    }
                                } else {
                                    // Covers both a non-zero code and a zero code with null data;
                                    // the server's msg is shown.
                                    ToastUtils.showSafeToast(fr.activity, body.msg)
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<BaseModel<HomeInfo>>, t: Throwable) {
                        ToastUtils.showSafeToast(fr.context, t.message)
                    }
                })
        }
    }

    /**
     * Asks for page current with 20 goods per page; bannerId is passed back to setGoods so the
     * view can match the page to its banner.
     */
    fun requestGoodsInfo(shopId: String, bannerId: String, current: Int) {
        AppRetrofitClient.homeService().queryHomeGoodsList(shopId, bannerId, 20, current)
            .enqueue(object : Callback<BaseModel<GoodsInfo>> {
                override fun onResponse(
                    call: Call<BaseModel<com.android.live.model.bean.GoodsInfo>>,
                    response: Response<BaseModel<com.android.live.model.bean.GoodsInfo>>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                // A null or empty records list skips setGoods, so asking past the
                                // last page leaves the shown goods as they are; a null pages count
                                // becomes 0.
                                if ((it.data.records?.size ?: 0) > 0) {
                                    view.setGoods(
                                        bannerId,
                                        it.data.pages ?: 0,
                                        it.data.records
                                    )
                                }
                            }
                        }
                    }
                }

                // Goods failures are ignored: no toast and no view call.
                override fun onFailure(
                    call: Call<BaseModel<com.android.live.model.bean.GoodsInfo>>,
                    t: Throwable
                ) {

                }

            })
    }
}
