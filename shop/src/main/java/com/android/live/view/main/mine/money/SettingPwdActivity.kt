/*
 * Lets the user submit a PIN change. Tapping the next button sends the text of the two input
 * fields and the stored user's personId to changePinCode, with a wait dialog shown until the call
 * ends. A response with code 0 shows a success toast and closes the screen. Other codes show the
 * server's message, and a network failure shows the error text.
 */
package com.android.live.view.main.mine.money

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingPwdActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_pwd
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }

        findViewById<TextView>(R.id.txtNext)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // With no stored user, an empty personId is sent and the request still goes out.
                val user = UserLocalData.getUser(this@SettingPwdActivity)

                showWaitDialog()
                AppRetrofitClient
                    .homeService()
                    .changePinCode(findViewById<EditText>(R.id.editPhone).text.toString(),
                        findViewById<EditText>(R.id.editCode).text.toString(),
                        user?.personId ?: ""
                    )
                    .enqueue(object : Callback<BaseModel<String>> {
                        override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                            hideWaitDialog()
                            ToastUtils.showSafeToast(this@SettingPwdActivity, t.message)
                        }
                        override fun onResponse(
                            call: Call<BaseModel<String>>,
                            response: Response<BaseModel<String>>
                        ) {
                            hideWaitDialog()
                            // A non-2xx HTTP response only hides the dialog and shows no toast.
                            if (response.isSuccessful) {
                                // A missing body has a null code, which is not 0, so it falls to
                                // the else branch with a null msg.
                                if (response.body()?.code == 0) {
                                    ToastUtils.showSafeToast(this@SettingPwdActivity,"修改成功")
                                    finish()
                                } else {
                                    ToastUtils.showSafeToast(this@SettingPwdActivity,response.body()?.msg)
                                }
                            }
                        }
                    })
            }
        })
    }

    override fun initData() {

    }
}
