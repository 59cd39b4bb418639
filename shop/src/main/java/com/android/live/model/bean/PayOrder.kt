/*
 * Groups a person id and address id with a mutable ArrayList of OrderBusinessType entries.
 */
package com.android.live.model.bean

data class PayOrder(var personId: String, var personAddressId: String, var appBusinessCartVoList: ArrayList<OrderBusinessType>)
