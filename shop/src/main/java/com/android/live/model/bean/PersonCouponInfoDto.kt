/*
 * Describes one coupon with its names, descriptions, ids, full and discount amounts as Double, and
 * begin and end times as plain strings, every field nullable.
 */
package com.android.live.model.bean

data class PersonCouponInfoDto(var activityDec: String?, var couponDec: String?, var couponId: String?, var couponName: String?, var discountAmount: Double?,
                               var couponStatus: String?, var fullAmount: Double?, var couponBegintime: String?, var couponEndtime: String?, var couponRecId: String?)
