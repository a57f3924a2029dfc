/*
 * Routes the app from the onboarding flag: each value from OnboardedSource.output goes to
 * goToLocationPermissionsSubject when true or to showOnboardingSubject when false.
 * onboardingCompleted stores true; any further routing depends on output emitting again.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel

import com.melnotra.seasonal.data.model.state.OnboardedSource

import io.reactivex.subjects.BehaviorSubject

class OnboardingViewModel(
        private val onboarded: OnboardedSource
) : ViewModel() {
    val showOnboardingSubject = BehaviorSubject.create<Any>()
    val goToLocationPermissionsSubject = BehaviorSubject.create<Any>()
    init {
        onboarded.output.subscribe { hasOnboarded ->
            if (hasOnboarded) {
                goToLocationPermissionsSubject.onNext(true)
            } else {
                showOnboardingSubject.onNext(true)
            }
        }
    }

    fun onboardingCompleted() {
        onboarded.update(true)
    }
}
