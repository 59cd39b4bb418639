/*
 * Wraps one page of InvestInfo records; the paging counts may be null, but records may not.
 */
package com.android.live.model.bean

data class InvestRecords(
    var total : Int?,
    var size : Int?,
    var current : Int?,
    var pages : Int?,
    var records: List<InvestInfo>
)
