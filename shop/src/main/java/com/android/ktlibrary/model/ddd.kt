/*
 * Declares ddd, a class with no members.
 */
package com.android.ktlibrary.model

class ddd
