/*
 * Base presenter for a BaseMvpView; subclasses decide what detachView releases.
 */
package com.android.ktlibrary.base

abstract class BaseMvpPresenter<T : BaseMvpView>(mView: T?) {

    abstract fun detachView()
}
