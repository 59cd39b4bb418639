/*
 * Runs a phone login by SMS code. One button requests a code and starts a 60-second resend
 * countdown. The other checks the inputs and the agreement checkbox, then posts phone and code and
 * stores the returned user. The check field mirrors the checkbox, and timer holds the countdown so
 * onDestroy can stop it; each button is disabled while its request is in flight and re-enabled
 * from the Retrofit callbacks.
 */
package com.android.live.view.login

import android.content.Intent
import android.os.CountDownTimer
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.RegisterInfoActivity
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.RequestUser
import com.android.live.model.bean.UserInfo
import com.android.live.utils.TLog
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity() {

    private var check = false

    // The code's countdown, cancelled when the screen is destroyed.
    private var timer: CountDownTimer? = null


    override fun getLayoutResId(): Int = R.layout.activity_login


    override fun initView() {
        // Both links open RegisterInfoActivity, differing only in the "type" extra: 1 here and 2
        // below.
        txtXieyi?.setOnClickListener {
            val intent = Intent(this@LoginActivity,RegisterInfoActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }
        checkbox?.setOnCheckedChangeListener { _, isChecked ->
            check = isChecked
        }
        txtYinsi?.setOnClickListener {
            val intent = Intent(this@LoginActivity,RegisterInfoActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }
        txtGetCode?.isEnabled = true
        // The phone text is sent as it stands, with no check, so an empty field is sent too.
        txtGetCode?.setOnClickListener {
            val phone = editPhone?.text.toString()
            txtGetCode?.isEnabled = false
            showWaitDialog()
            AppRetrofitClient.homeService().getCode(phone).enqueue(object :
                Callback<BaseModel<String>> {
                override fun onFailure(call: Call<BaseModel<String>>, t: Throwable) {
                    hideWaitDialog()
                    txtGetCode?.isEnabled = true
                    ToastUtils.showSafeToast(this@LoginActivity, t.message)
                }

                override fun onResponse(call: Call<BaseModel<String>>, response: Response<BaseModel<String>>) {
                    hideWaitDialog()
                    // isSuccessful reflects only the HTTP status, so any 2xx reply starts the
                    // countdown whatever the body's code says. The button stays disabled until
                    // onFinish; with 59,400 ms left the label shows 59, because the division
                    // truncates.
                    if (response.isSuccessful) {
                        timer = object :CountDownTimer(60000, 1000){
                            override fun onTick(millisUntilFinished: Long) {
                                txtGetCode?.text = "重新发送(${millisUntilFinished/1000})"
                            }

                            override fun onFinish() {
                                txtGetCode?.text = "重新发送"
                                txtGetCode?.isEnabled = true
                            }
                        }.start()
                    } else {
                        // A non-2xx reply re-enables the button but shows no message.
                        txtGetCode?.isEnabled = true
                    }
                }
            })
        }
        txtLogin?.isEnabled = true
        txtLogin?.setOnClickListener {
            val phone = editPhone?.text.toString()
            val code = editCode?.text.toString()
            // Checks run in the order phone, code, agreement; the first failure shows its toast
            // and stops the click. A code must be exactly six characters, of any kind.
            if (phone.isEmpty()) {
                ToastUtils.showSafeToast(this@LoginActivity, "手机号不能为空！")
                return@setOnClickListener
            }
            if (code.isEmpty() || code.length != 6) {
                ToastUtils.showSafeToast(this@LoginActivity, "请输入6位短信验证码！")
                return@setOnClickListener
            }
            if (!check) {
                ToastUtils.showSafeToast(this@LoginActivity, "请先阅读并同意 用户协议和隐私协议！")
                return@setOnClickListener
            }
            showWaitDialog()
            txtLogin?.isEnabled = false
            AppRetrofitClient.homeService().login(RequestUser(phone,code)).enqueue(object :
                Callback<BaseModel<UserInfo>> {
                override fun onFailure(call: Call<BaseModel<UserInfo>>, t: Throwable) {
                    this@LoginActivity.txtLogin?.isEnabled = true
                    hideWaitDialog()
                    TLog.e("---->", t.toString())
                }

                override fun onResponse(call: Call<BaseModel<UserInfo>>, response: Response<BaseModel<UserInfo>>) {
                    hideWaitDialog()
                    this@LoginActivity.txtLogin?.isEnabled = true
                    TLog.e("---->", response.body()?.toString())
                    // Only body code 0 counts as a login: the user goes to UserLocalData and the
                    // screen closes. Any other code shows the server's msg, and a non-2xx reply or
                    // a null body shows nothing beyond the log line.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.code == 0) {
                                UserLocalData.putUser(this@LoginActivity, it.data)
                                finish()
                            } else {
                                ToastUtils.showSafeToast(this@LoginActivity, it.msg)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun initData() {

    }

    /**
     * Cancelling before super stops pending onTick and onFinish calls from touching this screen's
     * views after it is gone.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
    
}
