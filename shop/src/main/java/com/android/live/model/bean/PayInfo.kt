/*
 * Bundles payment fields, all non-null, with a list of ChannelAmt entries.
 */
package com.android.live.model.bean

data class PayInfo(var payOrderNo: String, var paySource: String, var payThirdType: String, var personId: String, var channelAmt: List<ChannelAmt>)
