/*
 * Hosts four order tabs in a view pager: the first tab is backed by AllOrderFragment and the other
 * three by OrderFragment. Each tab receives its catalog through ORDER_KEY_REQUEST_CATALOG, and the
 * "type" extra picks the starting tab.
 */
package com.android.live.view.main.mine.order

import android.os.Bundle
import android.view.View

import com.android.live.R
import com.android.live.base.BaseViewPagerActivity

class MyOrderActivity : BaseViewPagerActivity() {
    var type = 0
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_order
    }

    private fun getBundle(type: Int): Bundle {
        val bundle = Bundle()
        bundle.putInt(ORDER_KEY_REQUEST_CATALOG, type)
        return bundle
    }

    override fun initView() {
        super.initView()
        // The extra is a tab index in the order given by getPagers, not a catalog constant; a
        // missing extra means 0, the first tab.
        type = intent.getIntExtra("type", 0)
        txtTitle.text = "我的订单"
        txtRight.visibility = View.GONE
        mBaseViewPager.setCurrentItem(type, true);
    }

    override fun initData() {

    }

    override fun getPagers(): Array<PagerInfo> {
        return arrayOf(
            PagerInfo(
                "待付款",
                AllOrderFragment::class.java, getBundle(ORDER_WAITING_PAY)
            ),
            PagerInfo("服务中", OrderFragment::class.java, getBundle(ORDER_PAY)),
            PagerInfo("已完成", OrderFragment::class.java, getBundle(ORDER_HAS_PAY)),
            PagerInfo("售后", OrderFragment::class.java, getBundle(ORDER_SERVICE))
        )
    }
}
