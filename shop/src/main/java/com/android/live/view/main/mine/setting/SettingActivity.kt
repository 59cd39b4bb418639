/*
 * Settings screen with three actions. The back button closes it, the log-out entry clears the
 * locally stored user and then closes it, and the rel row opens RegisterInfoActivity.
 */
package com.android.live.view.main.mine.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.android.live.RegisterInfoActivity
import com.android.live.utils.UserLocalData

class SettingActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.txtLogOut)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing comes before finish, so the stored user is already removed when the
                // previous screen resumes.
                UserLocalData.clearUser(this@SettingActivity)
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.rel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts RegisterInfoActivity on top and leaves this screen on the back stack.
                val intent = Intent(this@SettingActivity, RegisterInfoActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
    }

    var amount: Int = 0
}
