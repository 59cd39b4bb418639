/*
 * Holds one category's id, name and icon, each of which may be null.
 */
package com.android.live.model.bean

data class JiaZhengInfo(
        var categoryId: String?,
        var categoryName: String?,
        var categoryIcon: String?
)
