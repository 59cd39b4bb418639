/*
 * Pairs a day string with a week string; neither may be null.
 */
package com.android.live.model.bean

data class TimeInfo(
    var day: String,
    var week:String
)
