/*
 * Lets the user request a verification code for a typed phone number and check that code before
 * moving on to SettingPwdActivity. The code button calls sendVeryCode. When the HTTP response
 * succeeds, a 60-second CountDownTimer rewrites the button's label each second and re-enables the
 * button at the end. The next button sends the phone and code to verifyPhoneCode, and only a body
 * code of 0 opens SettingPwdActivity and closes this screen. Each request shows the wait dialog
 * first, and every callback hides it before doing anything else.
 */
package com.android.live.view.main.mine.money

import android.content.Intent
import android.os.CountDownTimer
import android.widget.EditText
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

class SettingPwdByPhoneActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_pwd_by_phone
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }

        // Enabled here so the code button starts tappable whatever state the layout gives it; the
        // click handler below then toggles this flag.
        findViewById<TextView>(R.id.txtCode)?.isEnabled = true

        findViewById<TextView>(R.id.txtCode)?.setOnClickListener {
            // The number is read at tap time and sent as typed, with no local check for empty or
            // malformed input.
            val phone = findViewById<EditText>(R.id.editPhone)?.text.toString()

            // Disabled before the request so repeated taps can't send again while it is in flight.
            // A failed request or the countdown's onFinish turns it back on.
            findViewById<TextView>(R.id.txtCode)?.isEnabled = false
            showWaitDialog()
            AppRetrofitClient.homeService().sendVeryCode(phone)
                .enqueue(object : Callback<BaseModel<String>> {
                    override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                        hideWaitDialog()
                        findViewById<TextView>(R.id.txtCode)?.isEnabled = true
                        ToastUtils.showSafeToast(this@SettingPwdByPhoneActivity, t.message)
                    }

                    override fun onResponse(
                        call: Call<BaseModel<String>>,
                        response: Response<BaseModel<String>>
                    ) {
                        hideWaitDialog()
                        // Only the HTTP status decides here, so the countdown starts whatever code
                        // the body carries; a non-successful status re-enables the button at once
                        // without a message.
                        if (response.isSuccessful) {
                            // Runs 60000 ms in 1000 ms steps; onTick shows the whole seconds left
                            // by integer division, so 59400 ms remaining displays 59.
                            val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    //每隔一秒会执行这个方法
                                    findViewById<TextView>(R.id.txtCode)?.text =
                                        "重新发送(" + millisUntilFinished / 1000 + ")"
                                }

                                override fun onFinish() {
                                    findViewById<TextView>(R.id.txtCode)?.text = "重新发送"
                                    findViewById<TextView>(R.id.txtCode)?.isEnabled = true
                                    //倒计时结束后执行
                                }
                            }
                            timer.start()
                        } else
                            findViewById<TextView>(R.id.txtCode)?.isEnabled = true
                    }
                })

        }

        // Unlike the code button, this button is not disabled during its request, and it reads
        // both fields fresh on each tap.
        findViewById<TextView>(R.id.txtNext)?.setOnClickListener {
            showWaitDialog()
            val phone = findViewById<EditText>(R.id.editPhone)?.text.toString()
            val code = findViewById<EditText>(R.id.editCode)?.text.toString()
            AppRetrofitClient.homeService().verifyPhoneCode(phone, code)
                .enqueue(object : Callback<BaseModel<String>> {
                    override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(this@SettingPwdByPhoneActivity, t.message)
                    }

                    override fun onResponse(
                        call: Call<BaseModel<String>>,
                        response: Response<BaseModel<String>>
                    ) {
                        hideWaitDialog()
                        // A non-successful HTTP status only hides the dialog and shows nothing.
                        if (response.isSuccessful) {
                            // Code 0 opens SettingPwdActivity, and finish() removes this screen so
                            // back navigation skips it; any other code, including a missing body,
                            // shows the body's msg.
                            if (response.body()?.code == 0) {
                                startActivity(
                                    Intent(
                                        this@SettingPwdByPhoneActivity,
                                        SettingPwdActivity::class.java
                                    )
                                )
                                finish()
                            } else {
                                ToastUtils.showSafeToast(
                                    this@SettingPwdByPhoneActivity,
                                    response.body()?.msg
                                )
                            }
                        }
                    }
                })
        }
    }

    override fun initData() {
    }
}
