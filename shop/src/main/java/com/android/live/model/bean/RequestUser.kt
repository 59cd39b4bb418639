/*
 * Pairs phoneNum with verifyCode, both non-null; equality compares both values.
 */
package com.android.live.model.bean

data class RequestUser(
  var phoneNum: String,
  var verifyCode: String,
)
