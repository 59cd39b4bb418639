/*
 * Groups cart goods by business type and delivery type; only couponRecId may be null.
 */
package com.android.live.model.bean

import java.util.ArrayList

data class OrderBusinessType(
    var businessTypeCode: String,
    var couponRecId: String?,
    var deliveryType: String,
    var appCartVoList: ArrayList<OrderGoods>,
)
