/*
 * Registers a Koin view model definition for each listed view model, resolving every get()
 * argument by its parameter type from the loaded Koin modules.
 */
package com.melnotra.seasonal.injection.module

import com.melnotra.seasonal.viewmodel.BrowseViewModel
import com.melnotra.seasonal.viewmodel.DeveloperViewModel
import com.melnotra.seasonal.viewmodel.LocationPermissionsViewModel
import com.melnotra.seasonal.viewmodel.LocationSearchViewModel
import com.melnotra.seasonal.viewmodel.OnboardingViewModel
import com.melnotra.seasonal.viewmodel.ProduceDetailViewModel
import com.melnotra.seasonal.viewmodel.SearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() resolves separately, so both parameter types need their own definitions.
    viewModel { BrowseViewModel(get(), get()) }
    viewModel { DeveloperViewModel(get()) }
    viewModel { OnboardingViewModel(get()) }
    viewModel { LocationPermissionsViewModel(get()) }
    viewModel { ProduceDetailViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    // Takes no arguments, so it depends on no other definitions.
    viewModel { LocationSearchViewModel() }
}
