/*
 * Holds one cart entry's goods, chosen attribute, price, stock, delivery, coupon and selection
 * state as mutable properties.
 */
package com.android.live.model.bean

/**
 * The generated equals and hashCode include select, so toggling the selection changes equality;
 * deliveryType and select cannot be null.
 */
data class CartGoodsDtoList(
    var cartId: String?,
    var shopId: String?,
    var goodsId: String?,
    var goodsAmount: Int?,
    var goodsPic: String?,
    var goodsAttributeId: String?,
    var goodsAttributeValue: String?,
    var goodsServiceTimes: String?,
    var serviceTimes: String?,
    var workDate: String?,
    var goodsName: String?,
    var businessType: String?,
    var sellingPrice: Double?,
    var stockNum: Int?,
    var goodsAttributeList: List<Attribute>?,
    var deliverFee: Int?,
    var deliveryType: String,
    var personCouponInfoDto: PersonCouponInfoDto?,
    var shelfState: String?,
    var goodsDes: String?,
    var select: Boolean
)
