/*
 * Pairs personId with pinCode, both non-null; equality compares both values.
 */
package com.android.live.model.bean

data class RequestPwdCheck(
  var personId: String,
  var pinCode: String,
)
