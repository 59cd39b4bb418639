/*
 * Shows one points item passed in through Intent extras and submits it as a one-item points order.
 * initView reads the extras, fills the goods and shop views, and wires the pay button. pay builds
 * a PointsOrder for the stored user and shop and enqueues it. On a response with code 0 the screen
 * opens MyPointsOrderActivity and finishes. Any other code toasts the server message, and a
 * network failure toasts a fixed message.
 */
package com.android.live.view.main.pointmarket

import android.content.Intent

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.OrderResult
import com.android.live.model.bean.PointsGoods
import com.android.live.model.bean.PointsOrder
import com.android.live.utils.LocationData
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_point_order_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PointOrderActivity : BaseActivity() {

    private var goodsId: String? = ""
    private var img: String? = ""
    private var name: String? = ""
    private var content: String? = ""
    private var payOrder : PointsOrder?= null
    /**
     * getDoubleExtra falls back to 0.0 when the extra is missing.
     */
    private var sellingPrice : Double? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_point_order_details
    }

    override fun initData() {

    }

    override fun initView() {
        goodsId = intent?.getStringExtra("goodsId")
        img = intent?.getStringExtra("img")
        name = intent?.getStringExtra("name")
        content = intent?.getStringExtra("content")
        sellingPrice = intent?.getDoubleExtra("sellingPrice",0.0)
        Picasso.with(this).load(img).into(imgGoods)
        txtName.text = name
        txtContent.text = content
        // The Double is shown unformatted in three labels; for example, 100.0 shows as "100.0 积分".
        txtPrice.text = sellingPrice.toString() + " 积分"
        txtOrderPrice.text = sellingPrice.toString() + " 积分"
        txtPayPrice.text = sellingPrice.toString() + " 积分"
        // With no stored shop, the address labels keep whatever the layout gives them.
        val shopInfo = LocationData.getShop(this)
        if (null != shopInfo){
            txtAddressTitle.text = shopInfo.shopName
            txtAddress.text = shopInfo.address
        }

        img_back?.setOnClickListener {
            finish()
        }
        // Each tap builds and submits a new order.
        txtPay?.setOnClickListener {
            pay()
        }
    }

    private fun pay(){
        // A missing shop or user is not rejected here; shopId and personId fall back to empty
        // strings.
        val shopInfo = LocationData.getShop(this)
        val user = UserLocalData.getUser(this)
        val goodsList = ArrayList<PointsGoods>()
        // The order always holds exactly one unit of this one item, priced at the passed
        // sellingPrice.
        goodsList.add(PointsGoods(amount = 1,goodsId = goodsId ?: "",sellingPrice = sellingPrice ?: 0.0))
        payOrder = PointsOrder(personId = user?.personId ?: "",orderGoodsVoList = goodsList)
        // payOrder was just assigned a non-null value, so this block always runs; let only binds
        // it as a non-null order.
        payOrder?.let {order->
            showWaitDialog()
            AppRetrofitClient.homeService().submitPointOrder(shopId = shopInfo?.shopId ?: "",order = order).enqueue(
                object : Callback<BaseModel<OrderResult>> {
                    override fun onFailure(
                        call: Call<BaseModel<OrderResult>>,
                        t: Throwable
                    ) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(this@PointOrderActivity,"接口请求失败！")
                    }

                    override fun onResponse(
                        call: Call<BaseModel<OrderResult>>,
                        response: Response<BaseModel<OrderResult>>
                    ) {
                        hideWaitDialog()
                        // Non-2xx responses and null bodies only hide the dialog and show no
                        // message.
                        if (response.isSuccessful){
                            val body = response.body()
                            if (body != null){
                                if (body.code == 0){
                                    val intent = Intent(this@PointOrderActivity,MyPointsOrderActivity::class.java)
                                    startActivity(intent)
                                    // Finishing removes this screen, so Back from the order list
                                    // does not return to it.
                                    finish()
                                }else{
                                    ToastUtils.showSafeToast(this@PointOrderActivity,body.msg)
                                }
                            }
                        }
                    }
                })
        }
    }
}
