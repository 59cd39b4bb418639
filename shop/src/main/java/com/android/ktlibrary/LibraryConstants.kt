/*
 * Holds a mutable debug flag, a permission intent key and a request code.
 */
package com.android.ktlibrary

object LibraryConstants {
    var DEBUG = true

    const val INTENT_KEY_PERMISSION = "permission"

    const val PERMISSION_REQUEST_CODE = 1000
}
