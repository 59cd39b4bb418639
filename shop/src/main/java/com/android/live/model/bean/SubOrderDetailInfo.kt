/*
 * Bundles a sub-order's detail, work order info and goods list together.
 */
package com.android.live.model.bean

data class SubOrderDetailInfo(
    var subOrderDetailDto: SubOrderDetail?,
    var workOrderInfoDto: AppWorkOrderInfo?,
    var payOrderGoodsInfoDtoList: List<MyOrderGoods>?,
)
