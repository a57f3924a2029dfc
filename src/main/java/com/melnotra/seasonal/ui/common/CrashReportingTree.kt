/*
 * Timber tree sending info-level and higher messages to Crashlytics as log lines, plus the
 * throwable as a recorded exception for warnings and errors.
 */
package com.melnotra.seasonal.ui.common

import android.util.Log
import com.crashlytics.android.Crashlytics
import timber.log.Timber

internal class CrashReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return
        Crashlytics.log(priority, tag, message)
        if (t != null) {
            // ASSERT messages are still logged as text, but their throwable is not recorded.
            if (priority == Log.ERROR || priority == Log.WARN) {
                Crashlytics.logException(t)
            }
        }
    }
}
