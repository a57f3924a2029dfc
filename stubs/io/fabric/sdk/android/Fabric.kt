// Stand-in for Fabric, a crash reporting and analytics service that no package registry serves.
// Nothing is sent anywhere: starting it only writes a line to Logcat.
package io.fabric.sdk.android

import android.content.Context
import android.util.Log

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
        Log.i("Fabric", "Started for ${context.packageName} with ${kits.joinToString { it.javaClass.simpleName }}")
    }
}
