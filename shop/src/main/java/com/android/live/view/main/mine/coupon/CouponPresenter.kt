/*
 * Presenter for a CouponView that keeps its own reference to the view; it has no other state, and
 * detaching does nothing.
 */
package com.android.live.view.main.mine.coupon

import com.android.ktlibrary.base.BaseMvpPresenter

class CouponPresenter : BaseMvpPresenter<CouponView> {
    var view: CouponView

    constructor(view: CouponView) : super(view) {
        this.view = view;
    }


    override fun detachView() {

    }
}
