/*
 * Wraps a list of Goods records with the current and pages counters.
 */
package com.android.live.model.bean

data class GoodsInfo(var current: Int?, var pages: Int?, var records: List<Goods>?)
