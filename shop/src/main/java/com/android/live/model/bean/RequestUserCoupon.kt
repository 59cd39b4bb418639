/*
 * Holds one non-null, mutable coupon status string, compared by value as a data class.
 */
package com.android.live.model.bean

data class RequestUserCoupon(
    var personCouponStatus: String
)
