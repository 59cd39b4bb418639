/*
 * Holds one page of records with nullable paging counts; records itself is non-null.
 */
package com.android.live.model.bean

data class PointsOrderRecords(
  var total: Int?,
  var size: Int?,
  var current: Int?,
  var pages: Int?,
  var records: List<MyPointsOrderGoods>,
)
