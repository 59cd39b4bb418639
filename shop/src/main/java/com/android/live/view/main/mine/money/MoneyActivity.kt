/*
 * Shows the user's stored-value account balances by card tab and lets them pick a recharge tier,
 * then start a payment. Each onResume runs getData, which checks login, loads the accounts and
 * sorts them into one field per account type, then calls initTitle with the remembered selectType.
 * initTitle paints that tab and calls initPayAccount with a rule code; that call reloads the
 * shared rule list, fills up to four tier slots and calls initPayAmount(1) to set ruleInfo. The
 * pay button submits ruleInfo's id and, on code 0, opens PayOnLineSecondActivity with the returned
 * order number and amount. Retrofit callbacks run on the main thread, so each one hides the wait
 * dialog and updates views directly.
 */
package com.android.live.view.main.mine.money

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.model.api.AppRetrofitClient
import com.android.live.model.bean.AccountInfo
import com.android.live.model.bean.BaseModel
import com.android.live.model.bean.RequestInvestInfo
import com.android.live.model.bean.ResultInvestInfo
import com.android.live.model.bean.RuleInfo
import com.android.live.utils.StringUtils
import com.android.live.utils.ToastUtils
import com.android.live.utils.UserLocalData
import com.android.live.view.login.LoginActivity
import com.android.live.view.main.car.PayOnLineSecondActivity
import com.android.live.view.main.mine.points.PointsRuleActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 会员储值金
 */
class MoneyActivity : BaseActivity() {

    /**
     * The tier chosen by initPayAmount and read by the pay button. It is null until a tier is
     * picked, or when the list had no entry for the tapped slot. The pay button then falls back to
     * an empty rule id.
     */
    private var ruleInfo: RuleInfo? = null
    /**
     * The current tab, 1 to 5, as passed from the tab listeners. It starts on tab 1 and is kept
     * across onResume, so a reload redraws the same tab.
     */
    var selectType = 1
    /**
     * getData fills these account fields by accountType ("ACC006" here, "ACC005" jiazheng,
     * "ACC004" kaba, "ACC003" shangchao, "ACC001" all). A type absent from the response leaves its
     * field as it was, which is null on first load, and initTitle then shows a zero balance for
     * it.
     */
    var xiyi: AccountInfo? = null
    var jiazheng: AccountInfo? = null
    var kaba: AccountInfo? = null
    var shangchao: AccountInfo? = null
    var all: AccountInfo? = null
    /**
     * Holds the tiers for the current tab. Every successful initPayAccount clears and refills it,
     * and initPayAmount indexes into it by slot.
     */
    var rule = ArrayList<RuleInfo>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_monery;
    }

    /**
     * The listeners are wired once here. The data itself is loaded from onResume, not from
     * initData, which is empty.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        // The tab numbers 1 to 5 given to initTitle follow the order txtAll, txtShangchao,
        // txtKaba, txtJiazheng, txtXiyi. The number picks which account field and rule code
        // initTitle uses.
        findViewById<TextView>(R.id.txtAll)?.setOnClickListener {
            initTitle(1)
        }
        findViewById<TextView>(R.id.txtShangchao)?.setOnClickListener {
            initTitle(2)
        }
        findViewById<TextView>(R.id.txtKaba)?.setOnClickListener {
            initTitle(3)
        }
        findViewById<TextView>(R.id.txtJiazheng)?.setOnClickListener {
            initTitle(4)
        }
        findViewById<TextView>(R.id.txtXiyi)?.setOnClickListener {
            initTitle(5)
        }
        // Slots 1 to 4 map to rule indices 0 to 3 inside initPayAmount.
        findViewById<LinearLayout>(R.id.linMoney1).setOnClickListener {
            initPayAmount(1)
        }
        findViewById<LinearLayout>(R.id.linMoney2).setOnClickListener {
            initPayAmount(2)
        }
        findViewById<LinearLayout>(R.id.linMoney3).setOnClickListener {
            initPayAmount(3)
        }
        findViewById<LinearLayout>(R.id.linMoney4).setOnClickListener {
            initPayAmount(4)
        }
        // Builds the order from the stored user's personId and the selected tier. A missing user
        // or tier falls back to empty strings and does not stop the request.
        findViewById<TextView>(R.id.txtPay).setOnClickListener {
            showWaitDialog()
            val user = UserLocalData.getUser(this)
            AppRetrofitClient.homeService()
                .submitStoredOrder(user?.personId?:"",
                    RequestInvestInfo(user?.personId?:"",ruleInfo?.storedRuleId?:""))
                .enqueue(object : Callback<BaseModel<ResultInvestInfo>> {
                    override fun onResponse(
                        call: Call<BaseModel<ResultInvestInfo>>,
                        response: Response<BaseModel<ResultInvestInfo>>
                    ) {
                        hideWaitDialog()
                        // There are three outcomes. A non-2xx status toasts a fixed message, a
                        // null body does nothing further, and a body with a non-zero code toasts
                        // its msg. Only code 0 passes payOrderNo and orderAmt on under the keys
                        // "orderId" and "amt".
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                if (body.code == 0) {
                                    val intent =
                                        Intent(this@MoneyActivity, PayOnLineSecondActivity::class.java)
                                    intent.putExtra("orderId",body.data.payOrderNo)
                                    intent.putExtra("amt",body.data.orderAmt)
                                    startActivity(intent)

                                } else ToastUtils.showSafeToast(this@MoneyActivity, body.msg)
                            }
                        } else
                            ToastUtils.showSafeToast(this@MoneyActivity, "接口请求失败！")
                    }

                    // Network and conversion errors land here and toast the exception's message,
                    // which may be null.
                    override fun onFailure(call: Call<BaseModel<ResultInvestInfo>>, t: Throwable) {
                        hideWaitDialog()
                        ToastUtils.showSafeToast(this@MoneyActivity, t.message)
                    }
                })
        }
        findViewById<TextView>(R.id.txtDetail).setOnClickListener {
            startActivity(Intent(this, InvestListActivity::class.java))
        }
        findViewById<TextView>(R.id.txtRule).setOnClickListener {
            startActivity(Intent(this, PointsRuleActivity::class.java))
        }
        findViewById<TextView>(R.id.txtPwd).setOnClickListener {
            startActivity(Intent(this, SettingPwdByPhoneActivity::class.java))
        }
    }

    /**
     * Redraws the header for one tab: it resets all five tab labels to grey, highlights the chosen
     * one, shows that card's name, balance and account id, then reloads its tiers. For example,
     * type 3 uses kaba and requests rule code "05", while type 5 uses xiyi with code "03", so tab
     * numbers and rule codes do not run in the same order.
     */
    private fun initTitle(type: Int) {
        selectType = type
        // Resetting every label first leaves only the chosen tab highlighted for types 1 to 5. Any
        // other value leaves all of them grey and skips the tier reload.
        findViewById<TextView>(R.id.txtAll).setTextColor(resources.getColor(R.color.color_5a5a5a))
        findViewById<TextView>(R.id.txtShangchao).setTextColor(resources.getColor(R.color.color_5a5a5a))
        findViewById<TextView>(R.id.txtKaba).setTextColor(resources.getColor(R.color.color_5a5a5a))
        findViewById<TextView>(R.id.txtJiazheng).setTextColor(resources.getColor(R.color.color_5a5a5a))
        findViewById<TextView>(R.id.txtXiyi).setTextColor(resources.getColor(R.color.color_5a5a5a))
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.txtAll).setTextColor(resources.getColor(R.color.color_2ABCD3))
                findViewById<TextView>(R.id.txtName).text = "通用储值卡"
                // A missing account shows formatDouble(0.0) and an empty card number instead of
                // failing.
                findViewById<TextView>(R.id.txtCount).text = "￥"+
                    StringUtils.formatDouble(all?.accountBalance ?: 0.0)
                findViewById<TextView>(R.id.txtCardNum).text = all?.personalAccountId?:""
                // Every tab switch starts a network call, so quick taps can leave several requests
                // in flight. Whichever response arrives last sets rule and the tier slots.
                initPayAccount("01")
            }
            2 -> {
                findViewById<TextView>(R.id.txtShangchao).setTextColor(resources.getColor(R.color.color_2ABCD3))
                findViewById<TextView>(R.id.txtName).text = "商超储值卡"
                findViewById<TextView>(R.id.txtCount).text = "￥"+
                        StringUtils.formatDouble(shangchao?.accountBalance ?: 0.0)
                findViewById<TextView>(R.id.txtCardNum).text = shangchao?.personalAccountId?:""
                initPayAccount("02")
            }
            3 -> {
                findViewById<TextView>(R.id.txtKaba).setTextColor(resources.getColor(R.color.color_2ABCD3))
                findViewById<TextView>(R.id.txtName).text = "咖吧储值卡"
                findViewById<TextView>(R.id.txtCount).text = "￥"+
                        StringUtils.formatDouble(kaba?.accountBalance ?: 0.0)
                findViewById<TextView>(R.id.txtCardNum).text = kaba?.personalAccountId?:""
                initPayAccount("05")
            }
            4 -> {
                findViewById<TextView>(R.id.txtJiazheng).setTextColor(resources.getColor(R.color.color_2ABCD3))
                findViewById<TextView>(R.id.txtName).text = "家政储值卡"
                findViewById<TextView>(R.id.txtCount).text = "￥"+
                        StringUtils.formatDouble(jiazheng?.accountBalance ?: 0.0)
                findViewById<TextView>(R.id.txtCardNum).text = jiazheng?.personalAccountId?:""
                initPayAccount("04")
            }
            5 -> {
                findViewById<TextView>(R.id.txtXiyi).setTextColor(resources.getColor(R.color.color_2ABCD3))
                findViewById<TextView>(R.id.txtName).text = "洗衣储值卡"
                findViewById<TextView>(R.id.txtCount).text = "￥"+
                        StringUtils.formatDouble(xiyi?.accountBalance ?: 0.0)
                findViewById<TextView>(R.id.txtCardNum).text = xiyi?.personalAccountId?:""
                initPayAccount("03")
            }
        }
    }

    /**
     * Maps a tier slot (1..4) to rule[slot - 1] and highlights that slot. If rule has fewer
     * entries, no tier is chosen.
     */
    private fun initPayAmount(type: Int) {
        // Resets all four slots to the unselected look before highlighting one, so only the tapped
        // slot appears selected.
        findViewById<LinearLayout>(R.id.linMoney1).background =
            resources.getDrawable(R.drawable.bg_activity_money_un_select)
        findViewById<LinearLayout>(R.id.linMoney2).background =
            resources.getDrawable(R.drawable.bg_activity_money_un_select)
        findViewById<LinearLayout>(R.id.linMoney3).background =
            resources.getDrawable(R.drawable.bg_activity_money_un_select)
        findViewById<LinearLayout>(R.id.linMoney4).background =
            resources.getDrawable(R.drawable.bg_activity_money_un_select)
        findViewById<TextView>(R.id.txtMoney1).setTextColor(resources.getColor(R.color.color_242424))
        findViewById<TextView>(R.id.txtMoney2).setTextColor(resources.getColor(R.color.color_242424))
        findViewById<TextView>(R.id.txtMoney3).setTextColor(resources.getColor(R.color.color_242424))
        findViewById<TextView>(R.id.txtMoney4).setTextColor(resources.getColor(R.color.color_242424))
        // For example, if rule holds three tiers and slot 4 is tapped, slot 4 is still
        // highlighted, but rule.getOrNull(3) gives null and ruleInfo becomes null.
        when (type) {
            1 -> {
                // getOrNull keeps the index in range when the server returns fewer than four
                // tiers.
                ruleInfo = rule.getOrNull(0)
                findViewById<LinearLayout>(R.id.linMoney1).background =
                    resources.getDrawable(R.drawable.bg_activity_money_select)
                findViewById<TextView>(R.id.txtMoney1).setTextColor(resources.getColor(R.color.color_2ABCD3))
            }
            2 -> {
                ruleInfo = rule.getOrNull(1)
                findViewById<LinearLayout>(R.id.linMoney2).background =
                    resources.getDrawable(R.drawable.bg_activity_money_select)
                findViewById<TextView>(R.id.txtMoney2).setTextColor(resources.getColor(R.color.color_2ABCD3))
            }
            3 -> {
                ruleInfo = rule.getOrNull(2)
                findViewById<LinearLayout>(R.id.linMoney3).background =
                    resources.getDrawable(R.drawable.bg_activity_money_select)
                findViewById<TextView>(R.id.txtMoney3).setTextColor(resources.getColor(R.color.color_2ABCD3))
            }
            4 -> {
                ruleInfo = rule.getOrNull(3)
                findViewById<LinearLayout>(R.id.linMoney4).background =
                    resources.getDrawable(R.drawable.bg_activity_money_select)
                findViewById<TextView>(R.id.txtMoney4).setTextColor(resources.getColor(R.color.color_2ABCD3))
            }
        }
    }

    /**
     * Fetches the tiers for one rule code and mirrors them into rule and the four slot views. On
     * success with data, it resets the selection to slot 1.
     */
    private fun initPayAccount(type: String) {
        // Both callbacks hide this dialog, so every path out of the request closes it.
        showWaitDialog()
        AppRetrofitClient.homeService().ruleList(type)
            .enqueue(object : Callback<BaseModel<List<RuleInfo>>> {
                override fun onFailure(call: Call<BaseModel<List<RuleInfo>>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@MoneyActivity, "接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<List<RuleInfo>>>,
                    response: Response<BaseModel<List<RuleInfo>>>
                ) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            if (body.code == 0) {
                                // rule is cleared and all eight labels are blanked before data is
                                // read. That way, a tab with fewer tiers, or a null data list,
                                // does not keep showing the previous tab's amounts.
                                rule.clear()
                                for (id in intArrayOf(R.id.txtMoney1, R.id.txtMoneyactivity1, R.id.txtMoney2, R.id.txtMoneyactivity2,
                                        R.id.txtMoney3, R.id.txtMoneyactivity3, R.id.txtMoney4, R.id.txtMoneyactivity4))
                                    findViewById<TextView>(id).text = ""
                                // If data is null, the slots stay blank and initPayAmount is not
                                // called, so the slot highlight and ruleInfo keep their earlier
                                // values.
                                val data = body.data
                                if (data != null) {
                                    rule.addAll(data)
                                    // Only the first four entries are shown, though all are kept
                                    // in rule. With fewer than four, the unused slots stay blank.
                                    var i = 0;
                                    // i counts entries, so each entry lands in the slot with the
                                    // same index. For longer lists i goes past 3, but no branch
                                    // matches there.
                                    data.forEach {
                                        when (i) {
                                            0 -> {
                                                findViewById<TextView>(R.id.txtMoney1).text =
                                                    "￥ " + it.storedRuleRecharge;
                                                // For example, storedRuleRecharge 100 and
                                                // storedRuleProportion 20 give "￥ 100" above and
                                                // "充100送20" below. Both values are joined as they
                                                // are, with no number formatting.
                                                findViewById<TextView>(R.id.txtMoneyactivity1).text =
                                                    "充" + it.storedRuleRecharge + "送" + it.storedRuleProportion;
                                            }
                                            1 -> {
                                                findViewById<TextView>(R.id.txtMoney2).text =
                                                    "￥ " + it.storedRuleRecharge;
                                                findViewById<TextView>(R.id.txtMoneyactivity2).text =
                                                    "充" + it.storedRuleRecharge + "送" + it.storedRuleProportion;
                                            }
                                            2 -> {
                                                findViewById<TextView>(R.id.txtMoney3).text =
                                                    "￥ " + it.storedRuleRecharge;
                                                findViewById<TextView>(R.id.txtMoneyactivity3).text =
                                                    "充" + it.storedRuleRecharge + "送" + it.storedRuleProportion;
                                            }
                                            3 -> {
                                                findViewById<TextView>(R.id.txtMoney4).text =
                                                    "￥ " + it.storedRuleRecharge;
                                                findViewById<TextView>(R.id.txtMoneyactivity4).text =
                                                    "充" + it.storedRuleRecharge + "送" + it.storedRuleProportion;
                                            }
                                        }
                                        i++
                                    }
                                    // Runs after rule is refilled, so ruleInfo becomes the first
                                    // tier of the new list, or null when the list is empty.
                                    initPayAmount(1)
                                }
                            } else ToastUtils.showSafeToast(this@MoneyActivity, body.msg)
                        }
                    } else
                        ToastUtils.showSafeToast(this@MoneyActivity, "接口请求失败！")
                }
            })
    }

    /**
     * Reloading on every resume refreshes the balances when the user comes back from the payment,
     * login or other screens started here.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    override fun initData() {

    }

    private fun getData() {
        // Without a login, this opens LoginActivity and this activity stays underneath it. When
        // the user comes back, onResume runs getData again and retries.
        if (!UserLocalData.isLogin(this)) {
            startActivity(Intent(this,LoginActivity::class.java))
            return
        }
        // This dialog closes in the callback before initTitle opens a second one for the rule
        // request.
        showWaitDialog()
        val user = UserLocalData.getUser(this)
        AppRetrofitClient.homeService().getPersonAccountInfo(user?.personId?:"")
            .enqueue(object : Callback<BaseModel<List<AccountInfo>>> {
                override fun onFailure(call: Call<BaseModel<List<AccountInfo>>>, t: Throwable) {
                    hideWaitDialog()
                    ToastUtils.showSafeToast(this@MoneyActivity, "接口请求失败！")
                }

                override fun onResponse(
                    call: Call<BaseModel<List<AccountInfo>>>,
                    response: Response<BaseModel<List<AccountInfo>>>
                ) {
                    hideWaitDialog()
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            // Only code 0 updates the account fields. Otherwise the server's msg
                            // is toasted and the screen keeps its previous values.
                            if (body.code == 0) {
                                // 按账户类型分到各储值卡
                                body.data.forEach {
                                    // Types other than the five listed are ignored. If two entries
                                    // share a type, the later one in the list wins.
                                    when (it.accountType) {
                                        "ACC001" -> {
                                            all = it
                                        }
                                        "ACC003" -> {
                                            shangchao = it
                                        }
                                        "ACC004" -> {
                                            kaba = it
                                        }
                                        "ACC005" -> {
                                            jiazheng = it
                                        }
                                        "ACC006" -> {
                                            xiyi = it
                                        }
                                    }
                                }
                                // Redraws the remembered tab with the new accounts, which in turn
                                // requests that tab's tiers again.
                                initTitle(selectType)
                            } else ToastUtils.showSafeToast(this@MoneyActivity, body.msg)
                        }
                    } else
                        ToastUtils.showSafeToast(this@MoneyActivity, "接口请求失败！")
                }
            })
    }
}
