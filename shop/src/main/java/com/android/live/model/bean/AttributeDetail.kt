/*
 * Wraps one nullable attribute value; Attribute keeps a list of these.
 */
package com.android.live.model.bean

data class AttributeDetail(
    var goodsAttributeValue: String?          // 商品类目规格值
)
