/*
 * Loads one point order by the payOrderNo extra and fills the detail screen with it. initData
 * reads the extra, shows the wait dialog and enqueues the detail request. When the HTTP response
 * succeeds, the body's data is stored in detail and setData writes its fields into the views.
 * setData also wires the service detail link to open PointsServiceActivity with the order's status
 * and times. The shop name and address come from locally stored shop info, not from the order.
 */
package com.android.live.view.main.pointmarket

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.PointOrderDetail
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPointsOrderDetailsActivity : BaseActivity() {
    /**
     * Null until the detail response arrives, and setData does nothing while it is null.
     */
    private var detail: PointOrderDetail? = null

    /**
     * Filled from the launching intent in initData and used as the key for the detail request.
     */
    private var payOrderNo: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_points_order_details
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }

    }

    private fun setData() {
        detail?.let {
            // Status codes 00 and 01 map to two labels, and any other code, including null, leaves
            // the text empty.
            findViewById<TextView>(R.id.txtOrderStatus).text =
                when (it.orderStatus) {
                    "00" -> "待领取"
                    "01" -> "已领取"
                    else -> ""
                }
            // If no shop is stored locally, the shop views keep whatever text the layout gives
            // them.
            LocationData.getShop(this)?.let { shopInfo ->
                findViewById<TextView>(R.id.txtShopName).text = shopInfo.shopName
                findViewById<TextView>(R.id.txtShopTime).text = "营业时间 8：00 -20：00"
                findViewById<TextView>(R.id.txtUserInfo)?.text = shopInfo.address
            }
            // Picasso loads the goods picture into img1 asynchronously, after setData has
            // returned.
            Picasso.with(this)
                .load("http://203.0.113.10:9999" + (it.goodsPic))
                .into(findViewById<ImageView>(R.id.img1))
            findViewById<TextView>(R.id.txtContent).text = it.goodsName
            findViewById<TextView>(R.id.txtContentDetail).text = ""
            // sellingPrice is shown twice: with the points suffix in txtNum and as a bare value in
            // txtOrderPrice.
            findViewById<TextView>(R.id.txtNum).text = "${it.sellingPrice}积分"
            findViewById<TextView>(R.id.txtOrderPrice).text = it.sellingPrice.toString()
            findViewById<TextView>(R.id.txtOrderHint).text = it.orderRemark
            // The same payOrderNo fills both the order number field and the serial number field.
            findViewById<TextView>(R.id.txtNumber).text = it.payOrderNo
            findViewById<TextView>(R.id.txtLiushui).text = it.payOrderNo
            findViewById<TextView>(R.id.txtTime).text = it.orderTime
            findViewById<TextView>(R.id.txtPayTime).text = it.dealTime
            // Inside the listener, it still refers to the detail captured when setData ran, so the
            // extras carry that snapshot.
            findViewById<TextView>(R.id.txtServiceDetail)?.setOnClickListener { _ ->
                startActivity(Intent(this, PointsServiceActivity::class.java).apply {
                    putExtra("orderStatus", it.orderStatus)
                    putExtra("orderTime", it.orderTime)
                    putExtra("dealTime", it.dealTime)
                })
            }
        }
    }

    override fun initData() {
        payOrderNo = intent.getStringExtra("payOrderNo")
        showWaitDialog()
        AppRetrofitClient.homeService().pointOrderDetail(
            payOrderNo
        ).enqueue(object : Callback<BaseModel<PointOrderDetail>> {
            override fun onFailure(call: Call<BaseModel<PointOrderDetail>>, t: Throwable) {
                hideWaitDialog()
                // The throwable's message is shown to the user as a toast.
                ToastUtils.showSafeToast(this@MyPointsOrderDetailsActivity, t.message)
            }

            override fun onResponse(call: Call<BaseModel<PointOrderDetail>>, response: Response<BaseModel<PointOrderDetail>>) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    // Any body from a successful HTTP response is displayed, and its code field is
                    // not consulted.
                    response.body()?.let {
                        detail = it.data
                        setData()
                    }
                }
            }
        })
    }

}
