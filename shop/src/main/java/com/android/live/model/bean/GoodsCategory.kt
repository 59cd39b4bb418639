/*
 * Describes a goods category whose child list holds more categories, so categories can form a
 * tree.
 */
package com.android.live.model.bean

data class GoodsCategory(var categoryId: String?, var categoryType: String?, var categoryName: String?,
                         var categoryIcon: String?, var pid: String?, var showFlag: String?,
                         var businessType: String?,var childrenGoodsCategoryList: List<GoodsCategory>?)
