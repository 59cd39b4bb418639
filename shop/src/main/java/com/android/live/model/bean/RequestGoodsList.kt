/*
 * Wraps one non-null goodsName; two instances are equal when names match.
 */
package com.android.live.model.bean

data class RequestGoodsList(
  var goodsName: String,
)
