/*
 * Receives the flattened cart items that CarPresenter builds for display.
 */
package com.android.live.view.main.car

import com.android.ktlibrary.base.BaseMvpView
import com.android.live.model.bean.CartGoodsDtoList
import java.util.ArrayList

interface CarView : BaseMvpView {
    fun setData(list: ArrayList<CartGoodsDtoList>)
}
