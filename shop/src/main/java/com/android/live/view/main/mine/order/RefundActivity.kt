/*
 * Shows a refund confirmation screen. The back image closes it, and confirming sends one refund
 * request for the passed order while a wait dialog blocks input; the dialog is hidden in both
 * callbacks before the reply is judged.
 */
package com.android.live.view.main.mine.order

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RefundActivity : BaseActivity(){
    override fun getLayoutResId(): Int {
        return R.layout.activity_refund
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Confirming requests the refund of the "orderId" extra; once it is taken,
        // RefundSuccessActivity shows its progress and this screen stays on the back stack.
        findViewById<TextView>(R.id.txtSure)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A missing "orderId" extra becomes an empty string, so the request is still sent
                // instead of the click failing.
                val orderId = intent.getStringExtra("orderId") ?: ""
                showWaitDialog()
                AppRetrofitClient.homeService().refundSubOrder(orderId).enqueue(object : Callback<BaseModel<Boolean>> {
                    override fun onFailure(call: Call<BaseModel<Boolean>>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(this@RefundActivity, t.message)
                    }

                    override fun onResponse(call: Call<BaseModel<Boolean>>, response: Response<BaseModel<Boolean>>) {
                        hideWaitDialog()
                        // Needs both code 0 and data true; a null body, or an HTTP error whose
                        // body is null, fails this test and falls to the else branch.
                        if (response.body()?.code == 0 && response.body()?.data == true) {
                            startActivity(Intent(this@RefundActivity, RefundSuccessActivity::class.java).putExtra("orderId", orderId))
                        } else {
                            // Shows the server's msg when present, otherwise the generic failure
                            // text, which also covers a null body.
                            ToastUtils.showSafeToast(this@RefundActivity, response.body()?.msg ?: "请求失败")
                        }
                    }
                })
            }
        })
    }

    override fun initData() {
    }
}
