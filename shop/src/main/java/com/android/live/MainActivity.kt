/*
 * Main screen: initView places a NavFragment into the fag_nav container, and the back key must be
 * pressed twice within 3000 ms to finish.
 */
package com.android.live

import android.os.SystemClock
import android.widget.Toast
import com.android.ktlibrary.base.BaseActivity
import com.android.live.view.main.NavFragment

class MainActivity : BaseActivity() {

    /**
     * 两次返回退出间隔
     */
    private var mBackPressedTime: Long = 0

    override fun getLayoutResId() = R.layout.activity_main

    override fun initView() {
        navigationInit()
    }

    override fun initData() {
    }

    fun navigationInit() {
        try {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fag_nav, NavFragment())
                    .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val curTime = SystemClock.uptimeMillis()
        // For example, a press at 10000 ms stores that time and shows the toast, and a second
        // press at 12000 ms (2000 < 3000) finishes. A second press at 14000 ms would instead show
        // the toast again and store the new time.
        if (curTime - mBackPressedTime < 3000) finish() else {
            mBackPressedTime = curTime
            Toast.makeText(this, "再次点击退出示例生活", Toast.LENGTH_SHORT).show()
        }
    }
}
