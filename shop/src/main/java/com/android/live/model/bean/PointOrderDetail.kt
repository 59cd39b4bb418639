package com.android.live.model.bean

/**
 * 积分订单详情
 */
data class PointOrderDetail(
    var dealTime: String?,
    var goodsId: String?,
    var goodsName: String?,
    var goodsPic: String?,
    var orderRemark: String?,
    var orderStatus: String?,
    var orderTime: String?,
    var payOrderNo: String?,
    var paySerialNo: String?,
    var sellingPrice: Int?
)
