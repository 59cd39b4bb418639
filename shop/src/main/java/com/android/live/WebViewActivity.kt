/*
 * Shows a web page. initView reads the URL and name extras keyed by WEB_URL and WEB_NAME,
 * configures the WebView settings, and loads the URL only when its scheme is http or https.
 */
package com.android.live

import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import com.android.ktlibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {

    var url = "https:www.baidu.com"
    var name = ""

    override fun getLayoutResId() = R.layout.activity_web_view

    override fun initView() {
        url = intent.getStringExtra(WEB_URL)
        name = intent.getStringExtra(WEB_NAME)

        val webSettings = web.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 设置无缓存
        webSettings.javaScriptEnabled = true // 支持js
        webSettings.domStorageEnabled = true // 开启 DOM storage API 功能
        webSettings.allowFileAccess = true // 允许访问文件
        webSettings.textZoom = 100
        webSettings.builtInZoomControls = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // api < 11 不存在
            webSettings.pluginState = WebSettings.PluginState.ON
            webSettings.displayZoomControls = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// android 5.0 以上
            // From Android 5.0 on, this blocks http resources inside https pages.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        if (isWebScheme(url)) {
            web.loadUrl(url)
        }
    }

    private fun isWebScheme(target: String): Boolean {
        val scheme = Uri.parse(target).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    override fun initData() {
    }


}
