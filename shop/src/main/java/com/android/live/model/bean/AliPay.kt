/*
 * Wraps one non-null orderInfo string; it has no other state.
 */
package com.android.live.model.bean

data class AliPay(
        var orderInfo:String
)
