/*
 * Holds one banner's name, id, pictures and skip type, all nullable mutable strings.
 */
package com.android.live.model.bean

data class BannerInfo(
    var bannerName: String?,
    var bannerId: String?,         //广告id
    var bannerPic: String?,         //轮播广告图片
    var skipType: String?,             //跳转类型
    var graphicPic: String?            //专题图片
)
