/*
 * Describes one goods line: name, picture, paid price and count, all nullable.
 */
package com.android.live.model.bean

data class MyOrderGoods (
var goodsId:String?,
var goodsName:String?,
var goodsPic:String?,
var goodsDes:String?,
var payGoodsPrice:Double?,
var payGoodsNum:Int?,
var businessType:String?)
