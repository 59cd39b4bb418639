/*
 * Pairs a person id with the read-only list of PointsGoods lines exchanged in one order.
 */
package com.android.live.model.bean

data class PointsOrder(
    //用户id
    var personId : String,
    //兑换的商品
    var orderGoodsVoList: List<PointsGoods>
    )
