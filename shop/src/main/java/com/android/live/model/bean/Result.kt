/*
 * Carries a nullable payment status alongside nullable WXPay and AliPay prepay objects, each
 * possibly absent.
 */
package com.android.live.model.bean

data class Result(
    var payStatus: String?,
    var wxPrepay: WXPay?,
    var aliPrepay: AliPay?
)
