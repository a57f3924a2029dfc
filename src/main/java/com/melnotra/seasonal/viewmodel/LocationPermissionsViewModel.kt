/*
 * Decides at creation whether the user goes to browsing or must be asked for location access, and
 * exposes each outcome as a BehaviorSubject that the screen observes. A stored non-blank state
 * sends the user straight to browse; a blank one asks for permissions instead. Later,
 * requestCurrentStateFromViewmodel reads the state again, writes it back and navigates, while
 * useManualLocationInput routes to the manual search screen.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel

import com.melnotra.seasonal.data.model.state.LocationSource

import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

class LocationPermissionsViewModel(
    private val locationSource: LocationSource
) : ViewModel() {
    val showLocationPermissionsSubject = BehaviorSubject.create<Any>()
    val goToBrowseSubject = BehaviorSubject.create<Any>()
    val goToLocationSearchScreenSubject = BehaviorSubject.create<Any>()
    val hasPermissions = BehaviorSubject.create<Boolean>()
    val currentState = BehaviorSubject.create<String>()

    init {
            locationSource.getCurrentState()
                .subscribe { state ->
                    if (state.isNotBlank()) {
                        currentState.onNext(state)
                        goToBrowseSubject.onNext(true)
                    } else {
                        showLocationPermissionsSubject.onNext(true)
                    }
                }
        // Forwarding an error terminates hasPermissions, so it emits nothing more after a failure.
        locationSource.areLocationPermissionsGiven()
                .subscribeBy(
                    onError = { hasPermissions.onError(it) },
                    onNext = { hasPermissions.onNext(it) }
                )
    }

    fun requestCurrentStateFromViewmodel() {
        locationSource.getCurrentState().subscribe { state ->
            currentState.onNext(state)
            setCurrentState(state)
            // currentState is emitted first, so an observer reacting to navigation can already
            // read the new state as currentState's cached value.
            goToBrowseSubject.onNext(true)
        }

    }

    fun useManualLocationInput() {
        goToLocationSearchScreenSubject.onNext(true)
    }

    fun setCurrentState(state: String) {
        locationSource.updateState(state)
    }
}
