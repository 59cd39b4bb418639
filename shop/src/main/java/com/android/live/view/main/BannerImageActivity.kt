/*
 * Shows one banner image at full screen width under a title, and both come from the launching
 * intent. The image's height follows its content, capped at five screen widths. Picasso loads it
 * from a fixed server address with the intent's path appended.
 */
package com.android.live.view.main

import android.util.DisplayMetrics
import android.view.ViewGroup
import com.android.ktlibrary.base.BaseActivity
import com.android.live.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_banner_image.*

class BannerImageActivity : BaseActivity() {

    private var imageUrl = ""
    private var imageTitle = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_banner_image
    }

    override fun initView() {
        img_back?.setOnClickListener {
            finish()
        }
        imageTitle = intent.getStringExtra("title")
        imageUrl = intent.getStringExtra("url")
        txtTitle?.text = imageTitle
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width: Int = dm.widthPixels// 屏幕宽度
        val lp: ViewGroup.LayoutParams = img.layoutParams
        lp.width = width// 设置图片宽度为屏幕宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT// 设置图片高度自适应

        img.layoutParams = lp

        img.maxWidth = width// 这里设置图片的最大宽度为屏幕宽度
        img.maxHeight = width * 5

        // The url extra is joined straight after the port, so it must be a path that begins with
        // "/".
        Picasso.with(this).load("http://203.0.113.4:9999$imageUrl").into(img)
    }

    override fun initData() {
    }
}
