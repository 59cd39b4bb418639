/*
 * A presenter that keeps the order view and does nothing in detachView.
 */
package com.android.live.view.main.mine.order

import com.android.ktlibrary.base.BaseMvpPresenter

class OrderPresenter(mView: OrderView) : BaseMvpPresenter<OrderView>(mView) {
    var view: OrderView = mView

    override fun detachView() {
    }
}
