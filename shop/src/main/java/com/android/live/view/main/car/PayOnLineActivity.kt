/*
 * Runs the checkout for one order: it loads the buyer's balance accounts for the order, lets the
 * user cover part or all of the total from those balances, and sends any remainder to WeChat Pay
 * or Alipay. initData fetches the accounts, caps each account's payMoney at what it can cover, and
 * fills the screen through parseData and initPayType. Each toggle flips a select flag, then
 * parseAllTypePay or initPayType recomputes the combined account's share and thirdNeedPay, so pay
 * reads the split left by the last toggle. The pay button either asks for a payment password
 * (checkPwd, then pay) or goes straight to pay. The server's reply launches a provider SDK or
 * opens PayResultActivity, and the Alipay outcome comes back through mHandler on the main thread.
 */
package com.android.live.view.main.car

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.android.ktlibrary.base.BaseActivity
import com.android.live.App
import com.android.live.R
import com.android.live.alipay.PayResult
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AccountInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.ChannelAmt
import com.android.live.model.bean.PayInfo
import com.android.live.model.bean.RequestPwdCheck
import com.android.live.model.bean.Result
import com.android.live.model.bean.WXPay
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.mine.order.MyOrderActivity
import com.android.live.weight.MyEditText2
import com.android.live.weight.PayPwdOnLineDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_pay_online.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayOnLineActivity : BaseActivity() {
    /**
     * Value aliPay's worker thread puts in Message.what so that mHandler can pick out the Alipay
     * result.
     */
    private val SDK_PAY_FLAG = 1
    internal val ORDER_FAIL = -1

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_online
    }

    override fun initView() {
        // orderId comes from the launching intent and is the key sent to both preparePayInfo in
        // initData and appPay in pay.
        orderId = intent.getStringExtra("orderId")

        // Back opens the order list with type 0 and finishes, so this screen is not kept on the
        // stack.
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            var intent = Intent(this, MyOrderActivity::class.java)
            intent.putExtra("type", 0)
            startActivity(intent)
            finish()
        }

        findViewById<TextView>(R.id.txtSure)?.setOnClickListener {
            // money is the sum of the selected balances. When it differs from allNeedPay, a
            // provider must carry the rest: a total of 100 with balances worth 80 needs WeChat or
            // Alipay for 20. When the balances equal the total, a password is asked for instead
            // and no provider is needed.
            var money = getBusinessTypeMoney()
            if(money != allNeedPay){
                if(selectWX){
                    pay()
                }else if(selectALI){
                    pay()
                }else{
                    ToastUtils.showSafeToast(this@PayOnLineActivity,"请选择微信或者支付宝支付！")
                }
            }else{
                //需要输入支付密码
                var dialog = PayPwdOnLineDialog(this@PayOnLineActivity)
                // The dialog reports the typed password through inputComplete; it is dismissed
                // first, and checkPwd then verifies the password on the server and calls pay only
                // when it is accepted.
                dialog.setOnEditTextListener(object : MyEditText2.OnEditTextListener {
                    override fun inputComplete(businessType: Int, pwd: String?) {
                        dialog.dismiss()
                        checkPwd(pwd!!)
                    }
                })
                dialog.show()
            }
        }


        // WeChat and Alipay exclude each other: each click sets one flag and clears the other,
        // then initPayType redraws both rows and recomputes thirdNeedPay.
        findViewById<RelativeLayout>(R.id.relWx)?.setOnClickListener {
            selectWX = true
            selectALI = false
            initPayType()
        }

        findViewById<RelativeLayout>(R.id.relAli)?.setOnClickListener {
            selectWX = false
            selectALI = true
            initPayType()
        }

        // Toggling the combined balance only flips selectAll and its label; its payMoney is not
        // recomputed here but comes from initData or the last parseAllTypePay. When no combined
        // account was loaded, only initPayType runs.
        findViewById<ImageView>(R.id.imgAll).setOnClickListener {
            all?.let {
                if(selectAll){
                    selectAll = false
                    txtAllPay.text = ""
                    txtAllPay.visibility = View.GONE
                    imgAll.setImageResource(R.mipmap.icon_pay_off)
                }else{
                    selectAll = true
                    imgAll.setImageResource(R.mipmap.icon_pay_open)
                    txtAllPay.text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
                    txtAllPay.visibility = View.VISIBLE
                }
            }
            initPayType()
        }

        // The four sub-account toggles share one pattern. Each clears its label, refuses an
        // account whose sub-order total is 0.0 with a toast, and otherwise flips its flag and
        // shows that account's payMoney. parseAllTypePay then shrinks the combined balance's share
        // by whatever the sub-accounts now cover.
        findViewById<ImageView>(R.id.imgShangchao).setOnClickListener {
            shangchao?.let {
                txtShangchaoPay.text = ""
                txtShangchaoPay.visibility = View.GONE
                if(it.subOrderPayMoney == 0.0){
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "该订单不包含商超商品"
                    )
                    // Returning here skips parseAllTypePay; selectSC keeps its old value while its
                    // label stays cleared.
                    return@setOnClickListener
                }
                if(selectSC){
                    selectSC = false
                    imgShangchao.setImageResource(R.mipmap.icon_pay_off)
                }else{
                    selectSC = true
                    imgShangchao.setImageResource(R.mipmap.icon_pay_open)
                    txtShangchaoPay.text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
                    txtShangchaoPay.visibility = View.VISIBLE
                }
            }
            // Sits outside let, so it runs even when shangchao was never loaded.
            parseAllTypePay()
        }

        findViewById<ImageView>(R.id.imgKaba).setOnClickListener {
            kaba?.let {
                txtKabaPay.text = ""
                txtKabaPay.visibility = View.GONE
                if(it.subOrderPayMoney == 0.0){
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "该订单不包含咖吧商品"
                    )
                    return@setOnClickListener
                }
                if(selectKB){
                    selectKB = false
                    imgKaba.setImageResource(R.mipmap.icon_pay_off)
                }else{
                    selectKB = true
                    imgKaba.setImageResource(R.mipmap.icon_pay_open)
                    txtKabaPay.text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
                    txtKabaPay.visibility = View.VISIBLE
                }
            }
            // Same follow-up as the other toggles: the combined share and thirdNeedPay are
            // refreshed after kaba changes.
            parseAllTypePay()
        }


        findViewById<ImageView>(R.id.imgJiazheng).setOnClickListener {
            jiazheng?.let {
                txtJiazhengPay.text = ""
                txtJiazhengPay.visibility = View.GONE
                if(it.subOrderPayMoney == 0.0){
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "该订单不包含家政商品"
                    )
                    return@setOnClickListener
                }
                if(selectJZ){
                    selectJZ = false
                    imgJiazheng.setImageResource(R.mipmap.icon_pay_off)
                }else{
                    selectJZ = true
                    imgJiazheng.setImageResource(R.mipmap.icon_pay_open)
                    txtJiazhengPay.text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
                    txtJiazhengPay.visibility = View.VISIBLE
                }
            }
            parseAllTypePay()
        }

        findViewById<ImageView>(R.id.imgXiyi).setOnClickListener {
            xiyi?.let {
                txtXiyiPay.text = ""
                txtXiyiPay.visibility = View.GONE
                if(it.subOrderPayMoney == 0.0){
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "该订单不包含洗衣商品"
                    )
                    return@setOnClickListener
                }
                if(selectXY){
                    selectXY = false
                    imgXiyi.setImageResource(R.mipmap.icon_pay_off)
                }else{
                    selectXY = true
                    imgXiyi.setImageResource(R.mipmap.icon_pay_open)
                    txtXiyiPay.text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
                    txtXiyiPay.visibility = View.VISIBLE
                }
            }
            parseAllTypePay()
        }
    }

    /**
     * Recomputes the combined balance's share after a sub-account toggle. It starts from
     * allNeedPay, subtracts the payMoney of each selected sub-account, then caps the result by the
     * combined balance. For example, a total of 100 with shangchao covering 30 and a combined
     * balance of 50 gives pay = 70 and all.payMoney = 50; with a balance of 90 it would be 70.
     */
    private fun parseAllTypePay() {
        all?.let {
            var pay = allNeedPay
            if(selectSC) pay -= shangchao?.payMoney ?: 0.0
            if(selectJZ) pay -= jiazheng?.payMoney ?: 0.0
            if(selectKB) pay -= kaba?.payMoney ?: 0.0
            if(selectXY) pay -= xiyi?.payMoney ?: 0.0
            it.payMoney = if((it.accountMoney ?: 0.0) < pay) it.accountMoney else pay
            if(selectAll){
                // The combined row's label is refreshed only while it is selected; an unselected
                // row keeps the empty text set by its toggle.
                findViewById<TextView>(R.id.txtAllPay).text = "-￥ " + StringUtils.formatDouble(it.payMoney ?: 0.0)
            }
        }
        initPayType()
    }

    /**
     * Redraws the provider rows and sets thirdNeedPay, which pay reads later. Both icons are reset
     * first and only the selected one is marked, so switching providers needs no other cleanup.
     */
    private fun initPayType(){
        findViewById<ImageView>(R.id.imgWx).setImageResource(R.mipmap.icon_un_select)
        findViewById<ImageView>(R.id.imgAli).setImageResource(R.mipmap.icon_un_select)
        findViewById<TextView>(R.id.aliPay).visibility = View.GONE
        findViewById<TextView>(R.id.wxPay).visibility = View.GONE
        // The button shows the full order total, not the provider remainder.
        findViewById<TextView>(R.id.txtSure).text = "支付￥" + StringUtils.formatDouble(allNeedPay)
        // For example, a total of 100 with the combined balance covering 50 and shangchao covering
        // 30 leaves thirdNeedPay = 20. With nothing selected, it equals allNeedPay.
        thirdNeedPay = allNeedPay - getBusinessTypeMoney()
        if(selectWX){
            findViewById<ImageView>(R.id.imgWx).setImageResource(R.mipmap.icon_select)
            findViewById<TextView>(R.id.wxPay).text = "-￥ " + StringUtils.formatDouble(thirdNeedPay)
            findViewById<TextView>(R.id.wxPay).visibility = View.VISIBLE
        }

        if(selectALI){
            findViewById<TextView>(R.id.aliPay).text = "-￥ " + StringUtils.formatDouble(thirdNeedPay)
            findViewById<ImageView>(R.id.imgAli).setImageResource(R.mipmap.icon_select)
            findViewById<TextView>(R.id.aliPay).visibility = View.VISIBLE
        }
    }

    /**
     * Shows each account's balance, or 0 when the server sent no account of that type, plus the
     * order total on the button.
     */
    private fun parseData() {
        findViewById<TextView>(R.id.txtAllAmount).text = "余额：¥ " + StringUtils.formatDouble(all?.accountMoney ?: 0.0)
        findViewById<TextView>(R.id.txtShangchaoAmount).text = "余额：¥ " + StringUtils.formatDouble(shangchao?.accountMoney ?: 0.0)
        findViewById<TextView>(R.id.txtKabaAmount).text = "余额：¥ " + StringUtils.formatDouble(kaba?.accountMoney ?: 0.0)
        findViewById<TextView>(R.id.txtJiazhengAmount).text = "余额：¥ " + StringUtils.formatDouble(jiazheng?.accountMoney ?: 0.0)
        findViewById<TextView>(R.id.txtXiyiAmount).text = "余额：¥ " + StringUtils.formatDouble(xiyi?.accountMoney ?: 0.0)
        findViewById<TextView>(R.id.txtSure).text = "支付￥" + StringUtils.formatDouble(allNeedPay)
    }

    /**
     * Filled by initData according to each record's accountType; any of these stays null when no
     * record of that type arrives.
     */
    var all : AccountInfo? = null//综合余额
    var ali : AccountInfo? = null//支付宝
    var weixin : AccountInfo? = null//微信
    var shangchao : AccountInfo? = null//商超
    var kaba : AccountInfo? = null//咖吧
    var jiazheng : AccountInfo? = null//家政
    var xiyi : AccountInfo? = null//洗衣
    /**
     * allNeedPay is the sum of subOrderPayMoney over every record from preparePayInfo.
     * thirdNeedPay is what remains after the selected balances, and initPayType refreshes it.
     */
    var allNeedPay = 0.00
    var thirdNeedPay = 0.00

    /**
     * One flag per balance and per provider; together they decide what getBusinessTypeMoney adds
     * up and which entries pay sends.
     */
    var selectAll = false
    var selectSC = false
    var selectKB = false
    var selectJZ = false
    var selectXY = false
    var selectWX = false
    var selectALI = false

    var list : ArrayList<AccountInfo> =ArrayList()

    var payType = 0

    var orderId = ""

    @SuppressLint("HandlerLeak")
    internal var mHandler:Handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                SDK_PAY_FLAG -> {
                    // aliPay puts the Map returned by payV2 into msg.obj; PayResult reads
                    // resultStatus from it.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    when {
                        TextUtils.equals(resultStatus, "9000") -> {
                            paySuccess()
                            ToastUtils.showSafeToast(this@PayOnLineActivity,"支付成功")
                        }
                        TextUtils.equals(resultStatus, "8000") -> {
                            paySuccess()
                            ToastUtils.showSafeToast(this@PayOnLineActivity,"支付结果确认中")
                        }
                        TextUtils.equals(resultStatus,"6001") -> {
                            ToastUtils.showSafeToast(this@PayOnLineActivity,"您已取消支付")
                        }
                        else -> {
                            ToastUtils.showSafeToast(this@PayOnLineActivity,"支付失败")
                            payFailure()
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the order list with type 1, or the login screen when the user is no longer logged in;
     * this activity is not finished.
     */
    private fun paySuccess() {
        if(!UserLocalData.isLogin(this)){
            var intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            return@paySuccess
        }
        var intent = Intent(this, MyOrderActivity::class.java)
        intent.putExtra("type", 1)
        startActivity(intent)
    }

    /**
     * Same as paySuccess, but the order list opens with type 0.
     */
    private fun payFailure() {
        if(!UserLocalData.isLogin(this)){
            var intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            return@payFailure
        }
        var intent = Intent(this, MyOrderActivity::class.java)
        intent.putExtra("type", 0)
        startActivity(intent)
    }

    /**
     * Adds up payMoney for each selected balance account; unselected or missing accounts add
     * nothing. With the combined account at 50 and shangchao at 30 both selected, it returns 80.
     */
    internal fun getBusinessTypeMoney(): Double{
        var money = 0.00
        if(selectAll){
            money += all?.payMoney ?: 0.0
        }
        if(selectSC){
            money += shangchao?.payMoney ?: 0.0
        }
        if(selectJZ){
            money += jiazheng?.payMoney ?: 0.0
        }
        if(selectXY){
            money += xiyi?.payMoney ?: 0.0
        }
        if(selectKB){
            money += kaba?.payMoney ?: 0.0
        }
        return money
    }

    /**
     * Verifies the payment password on the server for the stored user's personId, or for an empty
     * id when no user is stored.
     */
    internal fun checkPwd(pwd: String) {
        var user = UserLocalData.getUser(this)
        showWaitDialog()
        AppRetrofitClient.homeService().storedCheckPsd(RequestPwdCheck(user?.personId ?: "",pwd)).enqueue(object : Callback<BaseModel<Boolean>>{
            override fun onResponse(
                call: Call<BaseModel<Boolean>>,
                response: Response<BaseModel<Boolean>>
            ) {
                hideWaitDialog()
                if (response.isSuccessful){
                    response.body()?.let {
                        // Only code 0 with data true continues to pay; any other reply shows the
                        // server's message. An unsuccessful HTTP status only hides the wait
                        // dialog.
                        if(it.code == 0 && (it.data as Boolean)){
                            pay()
                        }else{
                            ToastUtils.showSafeToast(
                                this@PayOnLineActivity,
                                it.msg
                            )
                        }
                    }
                }
            }

            override fun onFailure(call: Call<BaseModel<Boolean>>, t: Throwable) {
                hideWaitDialog()
                ToastUtils.showSafeToast(
                    this@PayOnLineActivity,
                    "支付密码校验失败"
                )
            }
        })
    }

    internal fun pay() {
        // Collects one ChannelAmt per selected balance, each with its payMoney, code "03" and its
        // personalAccountId, then appends the provider remainder.
        var remoteBusinessList = ArrayList<ChannelAmt>()
        if(selectAll){
            remoteBusinessList.add(ChannelAmt(all?.payMoney ?: 0.0,"03",all?.personalAccountId))
        }
        if(selectSC){
            remoteBusinessList.add(ChannelAmt(shangchao?.payMoney ?: 0.0,"03",shangchao?.personalAccountId))
        }
        if(selectKB){
            remoteBusinessList.add(ChannelAmt(kaba?.payMoney ?: 0.0,"03",kaba?.personalAccountId))
        }
        if(selectJZ){
            remoteBusinessList.add(ChannelAmt(jiazheng?.payMoney ?: 0.0,"03",jiazheng?.personalAccountId))
        }
        if(selectXY){
            remoteBusinessList.add(ChannelAmt(xiyi?.payMoney ?: 0.0,"03",xiyi?.personalAccountId))
        }
        // remoteChannel stays empty when no provider is selected or the balances leave nothing to
        // pay, and the reply handling below uses that empty value to take the balance-only path.
        var remoteChannel = ""
        // The remainder is added only when thirdNeedPay is above 0. For example, thirdNeedPay 20
        // with WeChat selected sets remoteChannel to "01" and appends ChannelAmt(20, "02", null),
        // while Alipay uses the two codes the other way round.
        if(selectWX && thirdNeedPay >0 ){
            remoteChannel = "01"
            remoteBusinessList.add(ChannelAmt(thirdNeedPay,"02",null))
        }
        if(selectALI && thirdNeedPay >0 ) {
            remoteChannel = "02"
            remoteBusinessList.add(ChannelAmt(thirdNeedPay,"01",null))
        }

        var user = UserLocalData.getUser(this)
        showWaitDialog()
        // remoteChannel fills both the second and third PayInfo arguments.
        AppRetrofitClient.homeService().appPay(PayInfo(orderId,remoteChannel,remoteChannel,user?.personId ?: "",remoteBusinessList)).enqueue(object : Callback<BaseModel<Result>>{
            override fun onResponse(
                call: Call<BaseModel<Result>>,
                response: Response<BaseModel<Result>>
            ) {
                hideWaitDialog()
                if (response.isSuccessful){
                    response.body()?.let {result->
                        if(result.code == 0){
                            // The branch follows the third party that was sent, so balances that
                            // cover the order end on the result page even with a provider picked.
                            // A missing prepay object launches nothing.
                            if(remoteChannel == "01"){
                                Log.e("---->","wx")
                                result.data?.wxPrepay?.let {
                                    wxPay(it)
                                }
                            }else if(remoteChannel == "02"){
                                Log.e("---->","ali")
                                result.data.aliPrepay?.orderInfo?.let {
                                    aliPay(it)
                                }
                            }else{
                                Log.e("---->","储值${result.data!!.payStatus}")
                                // The result page's amount is the sum of the "03" entries, the
                                // part taken from balances; with the combined account at 50 and
                                // shangchao at 30 it is 80.
                                var amount = 0.0
                                remoteBusinessList.forEach {
                                    if(it.payChannel.equals("03")){
                                        amount += it.amt
                                    }
                                }
                                var intent = Intent(this@PayOnLineActivity, PayResultActivity::class.java)
                                intent.putExtra("amount",amount)
                                // status is true only when payStatus is "00"; a null payStatus
                                // counts as failure.
                                var success = false
                                result.data!!.payStatus?.let {
                                    success = when(it){
                                        "00" ->{true}
                                        else -> false
                                    }
                                }
                                intent.putExtra("status",success)
                                startActivity(intent)
                                // Finishing here removes the checkout from the stack, so back from
                                // the result page does not return to it.
                                finish()
                            }
                        }else{
                            ToastUtils.showSafeToast(
                                this@PayOnLineActivity,
                                result.msg
                            )
                        }
                    }

                }else{
                    // A non-2xx response shows a generic error toast; the wait dialog was already
                    // hidden above.
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "接口请求失败！"
                    )
                }
            }

            override fun onFailure(call: Call<BaseModel<Result>>, t: Throwable) {
                hideWaitDialog()
                // The toast shows the exception's own message.
                ToastUtils.showSafeToast(
                    this@PayOnLineActivity,
                    t.message
                )
            }
        })
    }

    /**
     * Hands the server's prepay fields to the WeChat SDK. createWXAPI gets no app id, so
     * registerApp uses the one from prepay before the request is built and sent. After sendReq,
     * orderId is saved on the App instance. Any exception shows a toast and goes to the order list
     * through payFailure.
     */
    private fun wxPay(prepay: WXPay) {
        try {
            val msgApi =WXAPIFactory.createWXAPI(this,null)
            val request = PayReq()
            msgApi.registerApp(prepay.appid)
            // 应用id
            request.appId = prepay.appid
            // 商户号
            request.partnerId = prepay.partnerid
            // 预支付订单
            request.prepayId = prepay.prepayid
            // 扩展字段,这里固定填Sign=WXPay
            request.packageValue = "Sign=WXPay"
            // 随机字符串
            request.nonceStr = prepay.noncestr
            // 时间戳
            request.timeStamp = prepay.timestamp.toString()
            // 微信签名
            request.sign = prepay.sign
            // sendReq only hands the request to the WeChat app; this method does not wait for the
            // payment outcome.
            msgApi.sendReq(request)
            App.getInstance().setmOrderId(orderId)
        } catch (e: Exception) {
            ToastUtils.showSafeToast(this, "微信支付失败[01]")
            payFailure()
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * map comes back through mHandler under SDK_PAY_FLAG.
     */
    private fun aliPay(orderInfo: String) {
        // 在子线程中发起支付
        object : Thread() {
            override fun run() {
                val alipay = PayTask(this@PayOnLineActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                // sendMessage moves the result onto the handler's main-thread looper, since the
                // toasts and activity starts in handleMessage cannot run on this worker thread.
                mHandler.sendMessage(msg)
            }
        }.start()
    }

    /**
     * When no user is logged in, it opens the login screen and returns, leaving this activity with
     * no account data. Otherwise it asks preparePayInfo for the order's accounts.
     */
    override fun initData() {
        if(!UserLocalData.isLogin(this)){
            var intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            return@initData
        }
        var user = UserLocalData.getUser(this)
        AppRetrofitClient.homeService().preparePayInfo(user?.personId ?: "",orderId).enqueue(object : Callback<BaseModel<List<AccountInfo>>>{
            override fun onResponse(
                call: Call<BaseModel<List<AccountInfo>>>,
                response: Response<BaseModel<List<AccountInfo>>>
            ) {
                if(response.isSuccessful){
                    response.body()?.let {
                        if(it.code == 0){
                            (it.data as List<AccountInfo>).forEach { info ->
                                allNeedPay += info?.subOrderPayMoney ?: 0.0
                                Log.e("---->","allNeedPay:$allNeedPay")
                                // Records are routed by accountType. A record with an unknown or
                                // null type still counts toward allNeedPay but is not stored in
                                // any field.
                                info.accountType?.let {
                                    when(it){
                                        "ACC001" -> {//综合余额
                                            // The combined account's payMoney is zeroed here and
                                            // set after the loop, once allNeedPay covers every
                                            // record.
                                            all = info
                                            all?.payMoney = 0.0
                                        }
                                        "ACC003" -> {//商超余额
                                            shangchao = info
                                            shangchao?.let {
                                                // Each sub-account pays the smaller of its balance
                                                // and its own sub-order total: a balance of 25
                                                // against a sub-order of 40 gives 25, and a balance
                                                // of 60 gives 40.
                                                it.payMoney = if(it.accountMoney ?: 0.0 < it.subOrderPayMoney ?: 0.0){
                                                    shangchao!!.accountMoney
                                                }else{
                                                    shangchao!!.subOrderPayMoney
                                                }
                                            }
                                        }
                                        "ACC004" -> {//咖吧余额
                                            kaba = info
                                            kaba?.let {
                                                it.payMoney = if(it.accountMoney ?: 0.0 < it.subOrderPayMoney ?: 0.0){
                                                    kaba!!.accountMoney
                                                }else{
                                                    kaba!!.subOrderPayMoney
                                                }
                                            }
                                        }
                                        "ACC005" -> {//家政余额
                                            jiazheng = info
                                            jiazheng?.let {
                                                it.payMoney = if(it.accountMoney ?: 0.0 < it.subOrderPayMoney ?: 0.0){
                                                    jiazheng!!.accountMoney
                                                }else{
                                                    jiazheng!!.subOrderPayMoney
                                                }
                                            }
                                        }
                                        "ACC006" -> {//洗衣余额
                                            xiyi = info
                                            xiyi?.let {
                                                it.payMoney = if(it.accountMoney ?: 0.0 < it.subOrderPayMoney ?: 0.0){
                                                    xiyi!!.accountMoney
                                                }else{
                                                    xiyi!!.subOrderPayMoney
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            all?.let {
                                // The combined account is capped against the whole order instead:
                                // a balance of 50 on a total of 100 gives 50, and a balance of 150
                                // gives 100.
                                all!!.payMoney = if(it.accountMoney ?: 0.0 < allNeedPay){
                                    all!!.accountMoney
                                }else{
                                    allNeedPay
                                }
                            }
                            // The screen is filled only after every record is processed, so the
                            // labels and thirdNeedPay see the final allNeedPay.
                            parseData()
                            initPayType()
                        }else{
                            // A non-zero code shows the server's message, and the screen keeps its
                            // zero totals.
                            ToastUtils.showSafeToast(
                                this@PayOnLineActivity,
                                it.msg
                            )
                        }
                    }
                }else{
                    ToastUtils.showSafeToast(
                        this@PayOnLineActivity,
                        "接口请求失败！"
                    )
                }
            }

            override fun onFailure(call: Call<BaseModel<List<AccountInfo>>>, t: Throwable) {
                // A network failure shows the same generic toast as a non-2xx response and leaves
                // the totals at zero.
                ToastUtils.showSafeToast(
                    this@PayOnLineActivity,
                    "接口请求失败！"
                )
            }
        })
    }
}
