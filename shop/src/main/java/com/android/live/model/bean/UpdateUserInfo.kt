/*
 * Carries a user's birthday, name and sex as non-null strings.
 */
package com.android.live.model.bean

data class UpdateUserInfo(
    var birthday: String,
    var personName: String,
    var sex: String
)
