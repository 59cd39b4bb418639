/*
 * Groups cart goods, delivery fee and type, and coupon info, each nullable.
 */
package com.android.live.model.bean

data class CarListInfo(
    var cartGoodsDtoList: MutableList<CartGoodsDtoList>?,
    var deliverFee: Int?,
    var deliveryType: String?,
    var personCouponInfoDto: PersonCouponInfoDto?
)
