/*
 * Registers Koin singletons so anyone asking for OnboardedSource or LocationStringSource gets one
 * shared preference-backed instance of each.
 */
package com.melnotra.seasonal.injection.module

import com.melnotra.seasonal.data.model.prefs.LocationPref
import com.melnotra.seasonal.data.model.prefs.OnboardedSharedPref
import com.melnotra.seasonal.data.model.state.LocationStringSource
import com.melnotra.seasonal.data.model.state.OnboardedSource
import org.koin.dsl.module

val preferencesModule = module {
    // get() fills the constructor argument from Koin on first request and fails if no matching
    // definition is registered.
    single<OnboardedSource> { OnboardedSharedPref(get()) }
    single<LocationStringSource> { LocationPref(get()) }
}
