/*
 * Pairs an amount with a payment channel and an optional personal account.
 */
package com.android.live.model.bean

data class ChannelAmt(var amt: Double,var payChannel: String,var personalAccountId: String?)
