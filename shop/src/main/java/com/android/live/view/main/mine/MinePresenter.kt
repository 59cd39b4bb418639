/*
 * Presenter for MineView that stores its view and does no requests or detach work.
 */
package com.android.live.view.main.mine

import com.android.ktlibrary.base.BaseMvpPresenter

class MinePresenter(view: MineView) : BaseMvpPresenter<MineView>(view) {
    var view: MineView = view
    override fun detachView() {

    }
}
