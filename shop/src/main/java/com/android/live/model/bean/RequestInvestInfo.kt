/*
 * Pairs personId with storedRuleId, both non-null; equality compares both values.
 */
package com.android.live.model.bean

data class RequestInvestInfo(
  var personId: String,
  var storedRuleId: String,
)
