/*
 * Holds one sub-order with its business and delivery types, amounts and a nullable list of goods.
 */
package com.android.live.model.bean

data class MyOrderType(
    var subOrderId: String?,
    var businessType: String?,
    var subOrderAmt: Double?,
    var deliveryType: String?,
    var businessTypeName: String?,
    var goodsAmount: Int,
    var deliveryFee: Int,
    var appOrderGoodsDtoList: MutableList<MyOrderGoods>?
)
