/*
 * Pairs couponId with personId, both non-null; equality compares both values.
 */
package com.android.live.model.bean

data class RequestCoupon(
  var couponId: String,
  var personId: String,
)
