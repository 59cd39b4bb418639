/*
 * Holds an order's amount, source, type, status, pay order number and account id, every field
 * nullable.
 */
package com.android.live.model.bean

data class OrderResult(var orderAmt: Double?, var orderSource: String?, var orderType: String?, var orderStatus: String?, var payOrderNo: String?, var personalAccountId: String?)
