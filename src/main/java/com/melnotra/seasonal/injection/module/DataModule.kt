package com.melnotra.seasonal.injection.module

import com.melnotra.seasonal.data.model.state.CurrentLocationSource
import com.melnotra.seasonal.data.model.state.LocationSource
import com.melnotra.seasonal.data.model.state.ProduceJson
import com.melnotra.seasonal.data.model.state.ProduceSource
import org.koin.dsl.module

/**
 * Koin module binding the location and produce sources; both are shared single instances.
 */
val dataModule = module {
    single<LocationSource> { CurrentLocationSource(get(), get()) }
    single<ProduceSource> { ProduceJson(get(), get()) }
}
