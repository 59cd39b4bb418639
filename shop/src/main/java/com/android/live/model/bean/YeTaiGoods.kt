/*
 * Holds one product's id, name, picture, selling and promote price, and category.
 */
package com.android.live.model.bean

data class YeTaiGoods (
    var goodsId: String?,
    var goodsName: String?,
    var goodsPic: String?,
    var sellingPrice: String?,
    var promotePrice: String?,
    var categoryId: String?,
    var categoryName: String?
)
