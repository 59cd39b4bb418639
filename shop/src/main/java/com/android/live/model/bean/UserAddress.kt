/*
 * Holds one address for a person; only personId and personPhoneNum are non-null.
 */
package com.android.live.model.bean

data class UserAddress(
    var address: String?,
    var communityName: String?,
    var createTime: String?,
    var isDefault: Boolean?,
    var personAddressId: String?,
    var personId: String,
    var personName: String?,
    var personPhoneNum: String
)
