/*
 * Holds one sub-order's amounts, delivery fee, status, remark and payment reference, with every
 * field mutable and nullable.
 */
package com.android.live.model.bean

data class SubOrderDetail(
    var businessType: String?,
    var deliveryFee: Double?,
    var deliveryType: String?,
    var payOrderNo: String?,
    var subDiscountAmt: Double?,
    var subOrderAmt: Double?,
    var subOrderId: String?,
    var subOrderRemark: String?,
    var subOrderStatus: String?,
    var subPayAmt: Double?,
    var payOrderTime: String?,
)
