/*
 * Holds refund details in which every field, including refundAccountList, may be null.
 */
package com.android.live.model.bean

data class RefundProcessing(
  var auditTime: String?,
  var finishTime: String?,
  var refundAccountList: List<String>?,
  var refundAmount: Double?,
  var status: String?,
  var submitTime: String?,
)
