/*
 * Shows a read-only service-info screen for a points-market order, filled entirely from Intent
 * extras in initView, while initData does nothing. The status extra picks between a pending-only
 * view and one that also shows the claimed row with its completion time.
 */
package com.android.live.view.main.pointmarket

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import kotlinx.android.synthetic.main.activity_points_services.*

class PointsServiceActivity : BaseActivity() {
    private var orderStatus: String? = "00" //订单状态  00待领取，01已领取
    private var orderTime: String? = null //购买时间
    private var dealTime: String? = null //订单完成时间

    override fun getLayoutResId(): Int = R.layout.activity_points_services

    override fun initData() {

    }

    override fun initView() {
        img_back?.setOnClickListener { finish() }
        txtTitle?.text="服务信息"
        // getStringExtra returns null when the extra is absent, which replaces the "00" default;
        // null or any value other than "00" or "01" matches no branch and leaves the XML defaults.
        orderStatus = intent.getStringExtra("orderStatus")
        orderTime = intent.getStringExtra("orderTime")
        dealTime = intent.getStringExtra("dealTime")
        txtNotTime.text = orderTime ?: ""
        txtHasTime.text = dealTime ?: ""
        txtHasName.text = "已领取"
        txtNotName.text = "待领取"
        when (orderStatus) {
            "00" -> {
                // Pending: the pending label gets the highlight color and the claimed row is
                // removed. viewNot is made INVISIBLE, so it still keeps its space.
                txtNotName.setTextColor(resources.getColor(R.color.color_2ABCD3))
                relHas.visibility = View.GONE
                viewNot.visibility = View.INVISIBLE
            }
            "01" -> {
                // Claimed: the pending label is greyed out, and both the claimed row and viewNot
                // are shown.
                txtNotName.setTextColor(resources.getColor(R.color.color_888888))
                relHas.visibility = View.VISIBLE
                viewNot.visibility = View.VISIBLE
            }
        }
    }
}
