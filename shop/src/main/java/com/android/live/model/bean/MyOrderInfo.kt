/*
 * Holds one payment order with its amounts and status, keeping its sub-orders in a non-null list.
 */
package com.android.live.model.bean

data class MyOrderInfo (
    /**订单编号*/
    var payOrderNo:String?,
    var personId:String?,
    var shopId:String?,
    /**支付金额*/
    var payAmt:Double?,
    var orderStatus:String?,
    /**清算金额*/
    var payOrderUnclearMoney:Double?,
    var appSubOrderDtoList:List<MyOrderType>)
