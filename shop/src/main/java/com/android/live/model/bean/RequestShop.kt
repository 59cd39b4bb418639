/*
 * Wraps one non-null communityName; instances are equal when names match.
 */
package com.android.live.model.bean

data class RequestShop(
  var communityName: String,
)
