/*
 * Pairs goodsId with cartId, both non-null; equality compares both values.
 */
package com.android.live.model.bean

data class RemoveFromCar(
  var goodsId: String,
  var cartId: String,
)
