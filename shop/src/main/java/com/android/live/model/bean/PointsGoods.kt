/*
 * Holds one line of a points exchange: a goods id, a quantity and a Double unit price.
 */
package com.android.live.model.bean

data class PointsGoods(
    //数量
    var amount : Int,
    //商品id
    var goodsId : String,
    //单价
    var sellingPrice : Double
    )
