/*
 * Describes one goods item with its category, name, description, picture, shop id, and promote and
 * selling prices kept as strings. Every field is nullable.
 */
package com.android.live.model.bean

data class JiaZhengGoods(
        var categortId: String?,
        var categoryName: String?,
        var goodsDes: String?,
        var goodsId: String?,
        var goodsName: String?,
        var goodsPic: String?,
        var promotePrice: String?,
        var sellingPrice: String?,
        var shopId: String?
)
