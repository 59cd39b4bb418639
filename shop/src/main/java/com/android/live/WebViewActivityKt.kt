/*
 * Intent extra keys for WebViewActivity: the page URL and its name.
 */
@file:JvmName("WebViewActivityKt")

package com.android.live

const val WEB_URL = "url"
const val WEB_NAME = "name"
