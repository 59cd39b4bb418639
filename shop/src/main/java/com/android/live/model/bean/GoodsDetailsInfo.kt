/*
 * Holds the detailed record of one goods item, adding promotion price, sale and shelf states, and
 * description.
 */
package com.android.live.model.bean

/**
 * Unlike Goods, stockNum is nullable here and no attribute list is carried.
 */
data class GoodsDetailsInfo(var goodsId: String?, var goodsName: String?,
                            var goodsPic: String?, var stockUnit: String?,
                            var sellingPrice: Double?, var stockNum: Int?, var promotePrice: Double?,
                            var saleState: String?, var shelfState: String?, var goodsDes: String?,
                            var businessType: String?, var serviceTimes: String?, var serviceDuration: String?)
