/*
 * Shows the outcome and amount of a payment passed in the intent. On confirm it opens the order
 * list with a type chosen by that outcome.
 */
package com.android.live.view.main.car

import android.content.Intent
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.utils.StringUtils
import com.android.live.view.main.mine.order.MyOrderActivity

class PayResultActivity : BaseActivity() {

    var status = true
    var amount = 0.0

    override fun getLayoutResId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        // A missing "status" counts as success and a missing "amount" as 0.0; the amount is shown
        // through StringUtils.formatDouble.
        status = intent.getBooleanExtra("status", true)
        amount = intent.getDoubleExtra("amount", 0.0)

        findViewById<TextView>(R.id.txtStatus).text = if (status) "支付成功" else "支付失败"
        findViewById<TextView>(R.id.txtStatus).setTextColor(if (status) resources.getColor(R.color.color_4DC7DA) else resources.getColor(R.color.color_FD7373))
        findViewById<TextView>(R.id.txtPrice).text = "￥ ${StringUtils.formatDouble(amount)}"

        // Success opens MyOrderActivity with type 1 and failure with type 0. This screen then
        // finishes, so going back from the order list does not return here.
        findViewById<TextView>(R.id.txtSure)?.setOnClickListener {
            val intent = Intent(this, MyOrderActivity::class.java)
            if (status) {
                intent.putExtra("type", 1)
            } else {
                if (!status)
                    intent.putExtra("type", 0)
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Only delegates to the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun initData() {

    }
}
