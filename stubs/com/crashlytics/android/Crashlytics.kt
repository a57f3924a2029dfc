// Stand-in for Crashlytics, a crash reporting service that no package registry serves.
// Nothing is sent anywhere: each call is written to Logcat.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        @JvmStatic
        fun log(priority: Int, tag: String?, message: String) {
            Log.println(priority, tag ?: "Crashlytics", message)
        }

        @JvmStatic
        fun logException(throwable: Throwable) {
            Log.e("Crashlytics", "Non-fatal exception", throwable)
        }
    }
}
