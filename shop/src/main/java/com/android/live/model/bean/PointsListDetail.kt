/*
 * Holds one row of a points history, with every field nullable, so readers must handle missing
 * values.
 */
package com.android.live.model.bean

/**
 * Here operationNum is an Int, while integralBalance is kept as a String.
 */
data class PointsListDetail(
    var integralBalance: String?,
    var integralDetailedId: String?,
    var operationNum: Int?,
    var operationReason: String?,
    var operationType: String?,
    var personName: String?,
    var storedChannelType: String?,
    var updateTime: String?
)
