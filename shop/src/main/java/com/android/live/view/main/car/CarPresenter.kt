/*
 * Loads the cart for the stored shop and the given person, flattens the server's per-group item
 * lists into one list, and hands that list to the CarView. requestData runs the request on
 * Retrofit's asynchronous queue. The fragment passed in supplies the context and shows and hides
 * the wait dialog. It is also checked for a live view before setData is called.
 */
package com.android.live.view.main.car

import com.android.ktlibrary.base.BaseMvpPresenter
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.CarListInfo
import com.android.live.model.bean.CartGoodsDtoList
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarPresenter(var view: CarView) : BaseMvpPresenter<CarView>(view) {

    /**
     * personId is sent as given; the shop is read from LocationData through the fragment's
     * context.
     */
    fun requestData(fr: CarFragment, personId: String) {
        val shop = LocationData.getShop(fr.context)

        // No request is made, and no wait dialog shown, unless a shop with a shopId is stored.
        shop?.shopId?.let {
            fr.showWaitDialog()
            AppRetrofitClient.homeService().getCarList(it, personId).enqueue(object : Callback<BaseModel<List<CarListInfo>>> {
                override fun onFailure(call: Call<BaseModel<List<CarListInfo>>>, t: Throwable) {
                    fr.hideWaitDialog()
                    ToastUtils.showSafeToast(fr.context, t.message)
                }

                override fun onResponse(call: Call<BaseModel<List<CarListInfo>>>, response: Response<BaseModel<List<CarListInfo>>>) {
                    fr.hideWaitDialog()
                    // Both the failure and response paths hide the dialog first. An unsuccessful
                    // HTTP status or a null body then ends with no toast and no update.
                    if (response.isSuccessful) {
                        response.body()?.run {
                            if (code == 0) {
                                val listData = ArrayList<CartGoodsDtoList>()
                                // Groups are flattened in order, so groups of 2 and 3 items give a
                                // 5-entry list; a group whose cartGoodsDtoList is null adds
                                // nothing.
                                this.data.forEach {
                                    it.cartGoodsDtoList?.run {
                                        // Each item takes its group's delivery fee, coupon info
                                        // and delivery type, with "01" used when the type is null.
                                        // Each item also starts unselected.
                                        forEach { car ->
                                            car.deliverFee = it.deliverFee
                                            car.deliveryType = it.deliveryType ?: "01"
                                            car.select = false
                                            // A null or zero quantity becomes 1; any other value,
                                            // a negative one included, is kept.
                                            if (car.goodsAmount != null) {
                                                if (car.goodsAmount == 0) {
                                                    car.goodsAmount = 1
                                                }
                                            } else {
                                                car.goodsAmount = 1
                                            }
                                            car.personCouponInfoDto = it.personCouponInfoDto
                                            listData.add(car)
                                        }
                                    }
                                }

                                // A view left meanwhile reloads on its return instead.
                                if (fr.view != null) view.setData(listData)
                            } else {
                                // A non-zero code shows the server's msg instead of updating the
                                // list.
                                ToastUtils.showSafeToast(fr.context, msg)
                            }

                        }
                    }
                }
            })
        }
    }

    /**
     * Left empty, so detaching does no cleanup, and a pending callback still references the
     * fragment until it completes.
     */
    override fun detachView() {

    }
}
