/*
 * Shows one of two text pages chosen by the int extra "type". The value 1, which is also the
 * default when the extra is absent, shows the platform usage agreement, and any other value shows
 * the privacy policy. The back image, if present, finishes the activity.
 */
package com.android.live

import com.android.ktlibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_register_info.*

class RegisterInfoActivity : BaseActivity() {
    var type = 1
    override fun getLayoutResId() = R.layout.activity_register_info

    override fun initView() {
        type = intent.getIntExtra("type", 1)

        if (type == 1) {
            txtTitle.text = "示例生活平台使用协议"
            txtInfo.text = getString(R.string.register_info)
        } else  {
            txtTitle.text = "隐私政策"
            txtInfo.text = getString(R.string.yinsi_info)
        }

        img_back?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

}
