package com.android.live.model.bean

// 支付
data class WXPay(
    var appid: String,
    var noncestr: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: Long
)
