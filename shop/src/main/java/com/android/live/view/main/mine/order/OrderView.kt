/*
 * A view contract for the order screen that adds nothing to BaseMvpView.
 */
package com.android.live.view.main.mine.order

import com.android.ktlibrary.base.BaseMvpView

interface OrderView : BaseMvpView {

}
