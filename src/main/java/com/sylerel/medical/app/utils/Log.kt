/*
 * Forwards to android.util.Log; the lambda overload still evaluates its message on every call.
 */
package com.sylerel.medical.app.utils

object Log {
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        android.util.Log.e(tag, msg)
    }

    fun e(tag: String, throwable: Throwable, msg: () -> String) {
        android.util.Log.e(tag, msg(), throwable)
    }
}
