/*
 * Holds one page of order records; only the list is non-null.
 */
package com.android.live.model.bean

data class MyHavingOrderRecords (
var total:Int?,
var size:Int?,
var current:Int?,
var pages:Int?,
var records:List<MyOrderType>)
