/*
 * Groups a shop id with its business types, front-page entries and goods; only the id and
 * front-page list may be null.
 */
package com.android.live.model.bean

data class HomeInfo(
    var shopId: String?,
    var businessTypeList: List<String>,
    var appFrontPageDtoList: List<AppFrontPage>?,
    var pointGoodsInfoDtoList : List<Goods>
)
