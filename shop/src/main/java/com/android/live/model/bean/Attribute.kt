/*
 * Pairs an attribute's id and name with a non-null, mutable list of AttributeDetail values.
 */
package com.android.live.model.bean

data class Attribute(
    var goodsAttributeId: String?,              // 商品规格id
    var goodsAttributeName: String?,          // 商品类目规格名称
    var goodAttributeValue: MutableList<AttributeDetail>
)
