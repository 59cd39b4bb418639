/*
 * Declares no members beyond BaseMvpView and serves as MinePresenter's view type.
 */
package com.android.live.view.main.mine

import com.android.ktlibrary.base.BaseMvpView

interface MineView: BaseMvpView
