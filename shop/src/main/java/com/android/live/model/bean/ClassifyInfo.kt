/*
 * Groups a business name and type with its optional goods categories.
 */
package com.android.live.model.bean

data class ClassifyInfo(
    var businessName: String,
    var businessType: String,
    var appGoodsCategoryDtoList: List<GoodsCategory>?
)
