/*
 * Holds one page of coupon records plus paging counters, each nullable.
 */
package com.android.live.model.bean

data class MyCouponRecords (
var total:Int?,
var size:Int?,
var current:Int?,
var pages:Int?,
var records:List<PersonCouponInfoDto>?)
