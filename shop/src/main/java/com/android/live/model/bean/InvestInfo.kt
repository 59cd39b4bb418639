/*
 * Describes one stored-value record: operation and payment types and amounts, balance, creation
 * time and id. Every field is nullable.
 */
package com.android.live.model.bean

data class InvestInfo(
    var accountType: String?,
    var createTime: String?,
    var operationNum: Double?,
    var operationType: String?,
    var payAmt: Double?,
    var payType: String?,
    var storedBalance: Double?,
    var storedDetailedId: String?
)
