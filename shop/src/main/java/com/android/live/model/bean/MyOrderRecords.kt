/*
 * Holds one page of payment orders; unlike the nullable counters, records can never be null.
 */
package com.android.live.model.bean

data class MyOrderRecords (var total:Int?,
                          var size:Int?,
                          var current:Int?,
                          var pages:Int?,
                          var records:List<MyOrderInfo>)
