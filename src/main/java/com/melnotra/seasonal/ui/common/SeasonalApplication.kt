/*
 * Process-wide setup run once at application start: Fabric is started with Crashlytics, the Timber
 * tree that forwards logs there is planted, and Koin is started with the preferences, data and
 * view-model modules.
 */
package com.melnotra.seasonal.ui.common

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.melnotra.seasonal.injection.module.dataModule
import com.melnotra.seasonal.injection.module.preferencesModule
import com.melnotra.seasonal.injection.module.viewModelModule
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import timber.log.Timber

class SeasonalApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        Fabric.with(this, Crashlytics())
        // Planted after Fabric.with, so Crashlytics calls made by the tree find the kit already
        // started.
        Timber.plant(CrashReportingTree())


        startKoin {
            androidLogger()
            androidContext(this@SeasonalApplication)
            modules(listOf(preferencesModule, dataModule, viewModelModule))
        }

    }
}
