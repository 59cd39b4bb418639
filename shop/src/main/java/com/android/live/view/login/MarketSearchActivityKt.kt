package com.android.live.view.login

//跳转地点搜索页面携带参数
const val MARKET_SEARCH_NAME = "name"
/**
 * Intent keys read by MarketSearchActivity.initData. MARKET_LAT and MARKET_LON carry Double
 * extras.
 */
const val MARKET_LAT = "let"
const val MARKET_LON = "lon"
