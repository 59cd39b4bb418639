/*
 * Account balance, type and order payment amounts; every field is nullable and mutable.
 */
package com.android.live.model.bean

data class AccountInfo(
        var accountMoney:Double?,
        var accountBalance:Double?,
        var accountType:String?,
        var personalAccountId:String?,//个人账户表Id
        var subOrderPayMoney:Double?,//该笔订单支付的钱
        var payMoney:Double?//商品总价
)
