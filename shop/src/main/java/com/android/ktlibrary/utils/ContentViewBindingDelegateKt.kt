/*
 * Factory for ContentViewBindingDelegate, used as a property delegate with a layout resource;
 * JvmName fixes the Java-facing class name.
 */
@file:JvmName("ContentViewBindingDelegateKt")

package com.android.ktlibrary.utils

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

fun <R : Activity, T : ViewDataBinding> contentView(@LayoutRes layoutRes: Int): ContentViewBindingDelegate<R, T> =
        ContentViewBindingDelegate(layoutRes)
