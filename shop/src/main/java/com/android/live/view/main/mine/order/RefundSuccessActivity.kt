/*
 * Shows the refund progress of one order. initData reads the "orderId" extra into subOrder and
 * requests its refund record from homeService().refundProcessing while a wait dialog is shown. A
 * successful result goes to setData. setData turns the record's status code into a header label
 * and a three-step timeline (submit, audit, finish) with one step highlighted. It then fills the
 * amount, account and time fields.
 */
package com.android.live.view.main.mine.order

import android.view.View
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.RefundProcessing
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_refund_success.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefundSuccessActivity : BaseActivity() {

    private var subOrder: String? = null

    override fun getLayoutResId(): Int = R.layout.activity_refund_success

    override fun initView() {
        img_back?.setOnClickListener {

            finish()
        }
    }

    override fun initData() {
        subOrder = intent.getStringExtra("orderId")

        showWaitDialog()
        AppRetrofitClient.homeService().refundProcessing(subOrder ?: "")
            .enqueue(object : Callback<BaseModel<RefundProcessing>> {
                override fun onFailure(
                    call: Call<BaseModel<RefundProcessing>>,
                    t: Throwable
                ) {
                    // Both callbacks hide the wait dialog first, so it closes on every outcome
                    // before any toast appears.
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@RefundSuccessActivity, t.message)
                }

                override fun onResponse(
                    call: Call<BaseModel<RefundProcessing>>,
                    response: Response<BaseModel<RefundProcessing>>
                ) {
                    hideWaitDialog()
                    // There are three outcomes. An HTTP success with code 0 fills the page, an
                    // HTTP success with any other code toasts the server's msg, and a non-2xx
                    // response toasts a fixed failure text. A successful response with a null body
                    // shows nothing.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                setData(it.data)
                            } else {
                                ToastUtils.showSafeToast(this@RefundSuccessActivity, it.msg)
                            }
                        }
                    } else {
                        ToastUtils.showSafeToast(this@RefundSuccessActivity, "接口请求失败")
                    }
                }
            })
    }

    private fun setData(data: RefundProcessing) {
        var statusText = ""
        // Picks the header label from the status code; any code outside 00/10/20/30/99 gets the
        // generic refund-info label.
        when (data.status) {
            "00" -> {
                //未申请退款
                statusText = "未申请退款"
            }
            "10" -> {
                //申请退款
                statusText = "申请退款"
            }
            "20" -> {
                //审核通过
                statusText = "审核通过"
            }
            "30" -> {
                //退款完成
                statusText = "退款完成"
            }
            "99" -> {
                //退款失败
                statusText = "退款失败"
            }
            else -> {
                //退款信息
                statusText = "退款信息"
            }
        }
        txtBackInfo.text = statusText

        txtTime1.text = data.submitTime ?: ""
        txtTime2.text = data.auditTime ?: ""
        txtTime3.text = data.finishTime ?: ""


        // The timeline block starts visible and is hidden only for status "00". For "99" or
        // unknown codes it stays visible with the layout's own colors and hint visibility.
        lin.visibility = View.VISIBLE
        // Each step colors one title color_2ABCD3 and the other two color_888888, and shows hints
        // up to the current step: "10" shows hint 1, "20" hints 1–2, "30" all three.
        when (data.status) {
            "00" -> {
                lin.visibility = View.GONE
            }
            "10" -> {
                txtName1.setTextColor(resources.getColor(R.color.color_2ABCD3))
                txtName2.setTextColor(resources.getColor(R.color.color_888888))
                txtName3.setTextColor(resources.getColor(R.color.color_888888))

                txtNameHint1.visibility = View.VISIBLE
                txtNameHint2.visibility = View.GONE
                txtNameHint3.visibility = View.GONE
            }
            "20" -> {
                txtName1.setTextColor(resources.getColor(R.color.color_888888))
                txtName2.setTextColor(resources.getColor(R.color.color_2ABCD3))
                txtName3.setTextColor(resources.getColor(R.color.color_888888))

                txtNameHint1.visibility = View.VISIBLE
                txtNameHint2.visibility = View.VISIBLE
                txtNameHint3.visibility = View.GONE
            }
            "30" -> {
                //退款完成
                txtName1.setTextColor(resources.getColor(R.color.color_888888))
                txtName2.setTextColor(resources.getColor(R.color.color_888888))
                txtName3.setTextColor(resources.getColor(R.color.color_2ABCD3))

                txtNameHint1.visibility = View.VISIBLE
                txtNameHint2.visibility = View.VISIBLE
                txtNameHint3.visibility = View.VISIBLE
            }
        }


        // A null amount is formatted as 0.0 rather than left blank.
        txtPrice.text =
            "￥ " + StringUtils.formatDouble(data.refundAmount ?: 0.0)

        var number = ""
        // Each account is appended followed by "、", so ["A","B"] becomes "A、B、". A null list
        // leaves the field empty.
        data.refundAccountList?.let {
            it.forEach { m ->
                number += (m + "、")
            }
        }
        txtNumber.text = number
        // Shows the same finish time already set on the third timeline row.
        txtTime.text = data.finishTime ?: ""
    }

}
