/*
 * Wraps one page of PointsListDetail rows with nullable paging counters; records itself is
 * non-null.
 */
package com.android.live.model.bean

data class PointsListRecords(
    var total: Int?,
    var size: Int?,
    var current: Int?,
    var pages: Int?,
    var records : MutableList<PointsListDetail>
)
