/*
 * Adds a presenter and a wait dialog to BaseFragment. The presenter comes from getPresenter in
 * onCreate, the dialog is built in onViewCreated, and the presenter is detached in onDestroy.
 * showWaitDialog and hideWaitDialog do nothing before onViewCreated has run, because mDialog is
 * still null then.
 */
package com.android.ktlibrary.base

import android.os.Bundle
import android.view.View
import com.android.ktlibrary.view.WaitDialog

abstract class BaseMvpFragment<V : BaseMvpView, P : BaseMvpPresenter<V>> : BaseFragment() {
    protected var mPresenter: P? = null
    private var mDialog: WaitDialog? = null

    abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = getPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDialog = WaitDialog(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    fun showWaitDialog() {
        mDialog?.show()
    }

    fun hideWaitDialog() {
        mDialog?.dismiss()
    }
}
