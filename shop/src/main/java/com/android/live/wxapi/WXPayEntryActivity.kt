package com.android.live.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.live.App
import com.android.live.AppConfig
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.mine.order.MyOrderActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat hands its pay result to this screen. A paid recharge (order id "0000" on App) is posted
 * as "pay_success" for the recharge screen waiting on it; a paid order leads where a paid Alipay
 * answer leads: the login when signed out, else the orders in service.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (App.getInstance().getmOrderId() == "0000") {
                EventBus.getDefault().post(AppConfig.EVENT_PAY_SUCCESS)
            } else if (!UserLocalData.isLogin(this)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, MyOrderActivity::class.java).putExtra("type", 1))
            }
        }
    }
}
