/*
 * Declares a fragment built on the shared MVP fragment base and typed with the home view and
 * presenter. It overrides the base's layout, view setup, data loading and presenter hooks.
 */
package com.android.live.view

import com.android.ktlibrary.base.BaseMvpFragment
import com.android.live.view.main.HomePresenter
import com.android.live.view.main.HomeView

class FavoriteFragment : BaseMvpFragment<HomeView, HomePresenter>() {

    override fun getLayoutResId(): Int {
        TODO("Not yet implemented")
    }

    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun getPresenter(): HomePresenter {
        TODO("Not yet implemented")
    }
}
