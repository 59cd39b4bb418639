package com.android.live.view.main.mine.order

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R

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

        // Confirming opens RefundSuccessActivity without an orderId extra and leaves this screen
        // on the back stack; no refund request is sent from here.
        findViewById<TextView>(R.id.txtSure)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@RefundActivity, RefundSuccessActivity::class.java))
            }
        })
    }

    override fun initData() {
    }
}
