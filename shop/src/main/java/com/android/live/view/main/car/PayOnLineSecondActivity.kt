/*
 * Lets the user pick WeChat or Alipay for an existing order, asks the server to create a prepay
 * for that channel, and launches the matching payment SDK. initView reads orderId and amt from the
 * intent and preselects WeChat, and pay sends them with the stored user's personId. Alipay runs
 * payV2 on a worker thread and posts its result map back through mHandler, which toasts and
 * usually closes the screen. WeChat only sends the request; the screen closes when a "pay_success"
 * String event reaches onEvent.
 */
package com.android.live.view.main.car

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.alipay.sdk.app.PayTask
import com.android.ktlibrary.base.BaseActivity
import com.android.live.App
import com.android.live.R
import com.android.live.alipay.PayResult
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.ChannelAmt
import com.android.live.model.bean.PayInfo
import com.android.live.model.bean.Result
import com.android.live.model.bean.WXPay
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayOnLineSecondActivity : BaseActivity() {

    /**
     * 1 means WeChat and 2 means Alipay. It is set only by initPayType and read both when building
     * the request and when the response arrives.
     */
    var selectType = 1
    var orderId: String? = null
    var amt: Double? = null

    private val SDK_PAY_FLAG = 1
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity. The Alipay result posted from the worker thread is therefore
     * handled there, where the toasts and finish run.
     */
    internal var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // The cast relies on msg.obj being the map returned by payV2, whose thread is the
                // only sender of SDK_PAY_FLAG.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "支付成功")
                    finish()
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "支付结果确认中")
                    finish()
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // This status, whose toast says the user cancelled, is the only one that keeps
                    // the screen open so another method can be tried; every other status finishes.
                    ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "您已取消支付")
                } else {
                    ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "支付失败")
                    finish()
                }
            }
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_second_online
    }

    override fun initView() {
        orderId = intent.getStringExtra("orderId")
        // getDoubleExtra returns 0.0 when "amt" is absent, so amt is never null after this line.
        // With 12.5 the button reads "微信支付￥12.5", and with no extra it reads "微信支付￥0.0".
        amt = intent.getDoubleExtra("amt", 0.0)

        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.txtSure)?.setOnClickListener {
            pay()
        }
        findViewById<CardView>(R.id.cardWx)?.setOnClickListener {
            initPayType(1)
        }
        findViewById<CardView>(R.id.cardAli)?.setOnClickListener {
            initPayType(2)
        }
        // WeChat is preselected, so tapping the button without choosing a card pays by WeChat.
        initPayType(1)
    }

    /**
     * Both icons are reset before one is marked, so one shows as selected. A type other than 1 or
     * 2 would leave both unselected and selectType unchanged.
     */
    private fun initPayType(type: Int) {
        findViewById<ImageView>(R.id.iconWx).setImageResource(R.mipmap.icon_un_select)
        findViewById<ImageView>(R.id.iconAli).setImageResource(R.mipmap.icon_un_select)
        when (type) {
            1 -> {
                selectType = 1
                findViewById<ImageView>(R.id.iconWx).setImageResource(R.mipmap.icon_select)
                findViewById<TextView>(R.id.txtSure).text = "微信支付￥${amt}"
            }
            2 -> {
                selectType = 2
                findViewById<ImageView>(R.id.iconAli).setImageResource(R.mipmap.icon_select)
                findViewById<TextView>(R.id.txtSure).text = "支付宝支付￥${amt}"
            }
        }
    }

    override fun initData() {

    }

    private fun pay() {
        val list = mutableListOf<ChannelAmt>()
        // For selectType 1 the request carries type "01" and one ChannelAmt with code "02"; for 2
        // it carries "02" and "01". The same type string fills two PayInfo fields, and the amount
        // falls back to 0.0 if amt is null.
        var type = "01"
        when (selectType) {
            1 -> {
                type = "01"
                list.add(ChannelAmt(amt ?: 0.0, "02", null))
            }
            2 -> {
                type = "02"
                list.add(ChannelAmt(amt ?: 0.0, "01", null))
            }
        }
        val user = UserLocalData.getUser(this)


        showWaitDialog()
        // A missing orderId or user is sent as an empty string; the request is not stopped.
        AppRetrofitClient.homeService().appPay(PayInfo(orderId
                ?: "", type, type, user?.personId ?: "", list)).enqueue(object : Callback<BaseModel<Result>> {
            override fun onFailure(call: Call<BaseModel<Result>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(this@PayOnLineSecondActivity, t.message)
            }

            override fun onResponse(call: Call<BaseModel<Result>>, response: Response<BaseModel<Result>>) {
                hideWaitDialog()
                if (response.isSuccessful) {
                    // A null body ends without feedback, and a non-zero code shows the server's
                    // msg.
                    response.body()?.apply {
                        if (code == 0) {
                            if (selectType == 1) {
                                Log.e("---->", "wx")
                                // When the matching prepay object or Alipay order string is
                                // absent, only the log line runs and nothing is launched.
                                data?.wxPrepay?.let {
                                    wxPay(it)
                                }
                            } else if (selectType == 2) {
                                Log.e("---->", "ali")
                                data.aliPrepay?.orderInfo?.run {
                                    aliPay(this)
                                }
                            }
                        } else {
                            ToastUtils.showSafeToast(this@PayOnLineSecondActivity, msg)
                        }
                    }
                } else {
                    ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "接口请求失败！")
                }
            }
        })
    }

    private fun aliPay(orderInfo: String) {
        // payV2 waits for the Alipay flow to finish before returning, so it runs on this separate
        // thread rather than the main one.
        val payRunnable = object : Thread() {
            override fun run() {
                val alipay = PayTask(this@PayOnLineSecondActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        }
        // 异步调用
        payRunnable.start()
    }

    private fun wxPay(prepay: WXPay) {
        try {
            // The API object is created without an app id and then registered with the prepay's
            // appid before the request is sent.
            val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this, null)
            val req = PayReq()
            msgApi.registerApp(prepay.appid)
            req.appId = prepay.appid
            req.partnerId = prepay.partnerid
            req.prepayId = prepay.prepayid
            // packageValue is a fixed string and the timestamp is converted to its decimal text.
            // The other fields are copied straight from the server's prepay.
            req.packageValue = "Sign=WXPay"
            req.nonceStr = prepay.noncestr
            req.timeStamp = prepay.timestamp.toString()
            req.sign = prepay.sign
            msgApi.sendReq(req)
            // Reached only when nothing above threw. Any exception while building or sending shows
            // the "[01]" failure toast and leaves the screen open.
            App.getInstance().setmOrderId("0000")
        } catch (e: java.lang.Exception) {
            ToastUtils.showSafeToast(this@PayOnLineSecondActivity, "微信支付失败[01]")
        }
    }


    /**
     * Receives String events on the main thread; only "pay_success" closes the screen, and any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(code: String) {
        when (code) {
            "pay_success" -> {
                finish()
            }
        }
    }
}
