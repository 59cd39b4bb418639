package com.android.live.model.bean

/**
 * goodsId and goodsAmount are required; attribute, time slot and date may be null.
 */
data class AddToCar(
        var goodsAmount: Int,//数量
        var goodsAttributeId: String?,//属性
        var goodsAttributeValue: String?,//属性值
        var goodsId: String,//商品ID
        var serviceTimes: String?,//时间段
        var workDate: String?//日期
)
