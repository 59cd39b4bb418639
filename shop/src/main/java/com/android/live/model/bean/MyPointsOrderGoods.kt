/*
 * Holds one goods row with an Int selling price; every field may be null.
 */
package com.android.live.model.bean

data class MyPointsOrderGoods(
    var goodsId: String?,
    var goodsPic: String?,
    var orderStatus: String?,
    var sellingPrice:Int?,
    var payOrderNo: String?,
)
