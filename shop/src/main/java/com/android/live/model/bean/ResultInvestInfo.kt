/*
 * Pairs a nullable payment order number with a nullable Double order amount.
 */
package com.android.live.model.bean

data class ResultInvestInfo(
    var payOrderNo:String?,
    var orderAmt:Double?
)
