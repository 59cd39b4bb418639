/*
 * Holds seven nullable, mutable strings for one work order; equality compares all seven.
 */
package com.android.live.model.bean

data class AppWorkOrderInfo(
    var address: String?,
    var phone: String?,
    var phoneNum: String?,
    var receiveAdress: String?,
    var receiver: String?,
    var shopName: String?,
    var status: String?
)
