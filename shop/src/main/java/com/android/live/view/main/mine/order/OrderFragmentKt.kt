@file:JvmName("OrderFragmentKt")

package com.android.live.view.main.mine.order

/**
 * Category values passed under ORDER_KEY_REQUEST_CATALOG; OrderFragment loads only 2, 3 and 4.
 */
const val ORDER_HAS_PAY: Int = 3
const val ORDER_PAY: Int = 2
const val ORDER_SERVICE: Int = 4
const val ORDER_WAITING_PAY: Int = 1
const val ORDER_KEY_REQUEST_CATALOG = "ORDER_KEY_REQUEST_CATALOG"
