/*
 * Contract for MVP views: a view reports whether it is finishing.
 */
package com.android.ktlibrary.base

interface BaseMvpView {
    fun isFinishing(): Boolean
}
