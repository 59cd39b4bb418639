/*
 * Shows the details of one sub-order. initView reads the order number and status from the
 * launching intent and wires the back and service buttons. initData then requests the detail and,
 * on a code-0 reply, passes each part that is present to setOrderInfo, setUserAddressInfo and
 * setGoodsInfo. These three only fill views, so a missing part leaves its views as laid out.
 * initData needs initView to have set subOrderNo first.
 */
package com.android.live.view.main.mine.order

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AppWorkOrderInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.MyOrderGoods
import com.android.live.model.bean.SubOrderDetail
import com.android.live.model.bean.SubOrderDetailInfo
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyOrderDetailsActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_order_details
    }

    /**
     * Read from the "orderId" extra. Used both for the detail request and for the order handed to
     * ServiceActivity.
     */
    private var subOrderNo: String? = null
    /**
     * Comes from the intent, not from the response, and setOrderInfo shows it unchanged.
     */
    private var orderStatus: String? = null;
    override fun initView() {
        subOrderNo = intent.getStringExtra("orderId");
        orderStatus = intent.getStringExtra("orderStatus");
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txtServiceDetail)?.setOnClickListener {
            val intent = Intent(this, ServiceActivity::class.java)
            // Passes the order number on under the same "orderId" key this screen reads it from.
            intent.putExtra("orderId", subOrderNo)
            startActivity(intent)
        }
    }

    override fun initData() {
        showWaitDialog()
        // A null order number is sent as an empty string rather than skipping the request. The
        // callbacks touch views, so they rely on Retrofit's Android callback executor running them
        // on the main thread.
        AppRetrofitClient.homeService().subOrderDetail(subOrderNo ?: "").enqueue(object : Callback<BaseModel<SubOrderDetailInfo>?> {
            override fun onFailure(call: Call<BaseModel<SubOrderDetailInfo>?>, t: Throwable) {
                // Hides the dialog before the toast, so a failed call never leaves it open.
                hideWaitDialog()
                ToastUtils.showSafeToast(this@MyOrderDetailsActivity, t.message)
            }

            override fun onResponse(call: Call<BaseModel<SubOrderDetailInfo>?>, response: Response<BaseModel<SubOrderDetailInfo>?>) {
                // The dialog is hidden on every response. A non-2xx status, an empty body or a
                // nonzero code then ends here with no message to the user.
                hideWaitDialog()
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.code == 0) {
                            // Each of the three parts is optional, and a null part only skips its
                            // own setter.
                            it.data?.subOrderDetailDto?.let {
                                setOrderInfo(it)
                            }
                            it.data?.workOrderInfoDto?.let {
                                setUserAddressInfo(it)
                            }
                            it.data?.payOrderGoodsInfoDtoList?.let {
                                setGoodsInfo(it)
                            }

                        }
                    }
                }

            }

        })

    }

    private fun setOrderInfo(order: SubOrderDetail) {
        findViewById<TextView>(R.id.txtOrderStatus)?.setText(this.orderStatus)
        // Null amounts fall back to 0.0 before formatting, so the field is never left unset.
        findViewById<TextView>(R.id.txtOrderPrice).setText(StringUtils.formatDouble(order.subOrderAmt
                ?: 0.0).toString())
        findViewById<TextView>(R.id.txtPeiSong).setText(StringUtils.formatDouble(order.deliveryFee
                ?: 0.0).toString())
        findViewById<TextView>(R.id.txtCouponCount).setText("接口没给优惠券数据")
        findViewById<TextView>(R.id.txtOrderHint).setText(order.subOrderRemark)
        findViewById<TextView>(R.id.txtNumber).setText(order.subOrderId)
        findViewById<TextView>(R.id.txtLiushui).setText("接口没给")
        findViewById<TextView>(R.id.txtTime).setText(order.payOrderTime)

    }

    /**
     * An empty list leaves every goods view as laid out. The count and business type come from the
     * first item only. The total sums count times price over every item, with nulls treated as
     * zero: 2 × 3.5 plus 1 × 4.0 gives 11.0.
     */
    private fun setGoodsInfo(list: List<MyOrderGoods>) {
        if (list.isNotEmpty()) {
            val item = list[0]
            val businessType = item.businessType;
            findViewById<TextView>(R.id.txtNum).setText("共" + item.payGoodsNum + "件")
            findViewById<TextView>(R.id.txtGoodsNum).setText(item.payGoodsNum.toString())
            var total = 0.0
            list.forEach {
                total += ((it.payGoodsNum ?: 0) * (it.payGoodsPrice ?: 0.0))
            }
            findViewById<TextView>(R.id.txtPayPrice).setText("￥" + StringUtils.formatDouble(total))

            // Business type "04" shows a text description instead of goods images
            when (businessType) {
                "04" -> {
                    // img1 is not changed in this branch. The service-time row is shown only here.
                    findViewById<ImageView>(R.id.img2)!!.setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.linContent).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.txtContent).setText(item.goodsName)
                    findViewById<TextView>(R.id.txtContentDetail).setText(item.goodsDes)
                    findViewById<TextView>(R.id.txtName).setText("家政")

                    findViewById<TextView>(R.id.txtServicesTime).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.txtServicesTime).setText("接口没给")

                }
                else -> {
                    // Sets back every visibility that the "04" branch changes, so the views match
                    // whichever branch runs.
                    findViewById<ImageView>(R.id.img2)!!.setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.linContent).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.txtServicesTime).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.txtServicesTime).setText("")
                    // Codes "02", "03" and "05" map to fixed labels. Any other code, null
                    // included, gives an empty name.
                    findViewById<TextView>(R.id.txtName).setText(when (businessType) {
                        "02" -> {
                            "商超"
                        }
                        "03" -> {
                            "洗衣"
                        }
                        "05" -> {
                            "咖吧"
                        }
                        else -> {
                            ""
                        }
                    })
                    // Only the first two items get images, in img1 and img2. Later items count
                    // only toward the total. Each item's goodsPic path is appended to a fixed host
                    // prefix.
                    list.forEachIndexed { index, myOrderGoods ->
                        if (index == 0) {
                            Picasso.with(this)
                                    .load("http://203.0.113.4:9999" + myOrderGoods.goodsPic)
                                    .into(findViewById<ImageView>(R.id.img1))
                        } else if (index == 1) {
                            Picasso.with(this)
                                    .load("http://203.0.113.4:9999" + myOrderGoods.goodsPic)
                                    .into(findViewById<ImageView>(R.id.img2))
                        }
                    }
                }

            }

        }

    }


    private fun setUserAddressInfo(address: AppWorkOrderInfo) {
        findViewById<TextView>(R.id.txtAddressTitle)?.setText("接口没给")
        findViewById<TextView>(R.id.txtAddressContent)?.setText(address.receiveAdress)
        findViewById<TextView>(R.id.txtUserInfo)?.setText(address.receiver + "手机号：接口没给")
        // This button only shows a toast.
        findViewById<TextView>(R.id.txtNextOrder)?.setOnClickListener {
            ToastUtils.showSafeToast(this, "跳转再来一单")
        }
        findViewById<TextView>(R.id.txtMenDian)?.setOnClickListener {
            // address is a non-null parameter, so this block always runs. Only a null phoneNum
            // skips the dial. ACTION_DIAL opens the dialer without placing the call.
            address?.let {

                it.phoneNum?.let { phone ->
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent)
                }
            }
        }
        // Dials the same phoneNum as the txtMenDian button.
        findViewById<TextView>(R.id.txtFuWu)?.setOnClickListener {
            address?.let {

                it.phoneNum?.let { phone ->
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent)
                }
            }
        }
    }
}
