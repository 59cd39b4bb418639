/*
 * Wraps one non-null shopId; two instances are equal when ids match.
 */
package com.android.live.model.bean

data class RequestJZ(
  var shopId: String,
)
