/*
 * Holds one goods item's listing data; every field is nullable except the stock count.
 */
package com.android.live.model.bean

data class Goods(var goodsId: String?, var goodsName: String?, var goodsPic: String?,
                 var stockUnit: String?, var sellingPrice: Double?, var stockNum: Int,
                 var businessType: String?, var serviceTimes: String?, var goodAttribute: List<Attribute>?)
