package com.android.live.model.bean

/**
 * Same fields as AddToCar, except the quantity is named addGoodsAmount.
 */
data class AddToCar1 (
        var addGoodsAmount: Int,//数量
        var goodsAttributeId: String?,//属性
        var goodsAttributeValue: String?,//属性值
        var goodsId: String,//商品ID
        var serviceTimes: String?,//时间段
        var workDate: String?//日期

)
