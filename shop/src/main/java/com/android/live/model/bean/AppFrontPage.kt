/*
 * Area name, type and picture URL with an optional BannerInfo list.
 */
package com.android.live.model.bean

data class AppFrontPage(
        var areaName:String?,
        var areaType:String?,
        var picUrl:String?,
        var appBannerConfigDtoList:List<BannerInfo>?
)
