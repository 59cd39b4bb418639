/*
 * Shows the static points-rule page with a title and a back button that closes it.
 */
package com.android.live.view.main.mine.points

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R

class PointsRuleActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_points_rule
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.txtTitle)?.text = "积分规则"
    }

    /**
     * No data is loaded for this page.
     */
    override fun initData() {
    }

}
