/*
 * One cart line: ids, goodsAmount and sellingPrice are non-null; attribute, serviceTimes, workDate
 * and goodsPic may be null.
 */
package com.android.live.model.bean

data class OrderGoods(
    var cartId: String,
    var goodsId: String,
    var goodsAmount: Int,
    var goodsAttributeId: String?,
    var goodsAttributeValue: String?,
    var serviceTimes: String?,
    var workDate: String?,
    var goodsPic: String?,
    var sellingPrice: Double,
)
