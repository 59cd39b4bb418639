/*
 * Property delegate whose first read calls DataBindingUtil.setContentView with the layout and
 * caches the binding, so the content view is set at that moment; later reads return the cached
 * binding.
 */
package com.android.ktlibrary.utils

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.reflect.KProperty

class ContentViewBindingDelegate<in R : Activity, out T : ViewDataBinding>(@LayoutRes private val layoutRes: Int) {

    private var binding: T? = null

    operator fun getValue(activity: R, property: KProperty<*>): T {
        if (binding == null) {
            binding = DataBindingUtil.setContentView(activity, layoutRes)
        }
        return binding!!
    }
}
