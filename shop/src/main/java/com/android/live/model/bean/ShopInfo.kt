/*
 * Describes a shop by id, name, types and address, with nullable Double longitude and latitude
 * coordinates.
 */
package com.android.live.model.bean

data class ShopInfo(
    var shopId:String?,
    var shopName:String?,
    var shopType:String?,
    var businessType:String?,
    var longitude:Double?,
    var latitude:Double?,
    var address:String?
)
