/*
 * Lets a developer screen clear the onboarding state by calling reset on OnboardedSource.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel

import com.melnotra.seasonal.data.model.state.OnboardedSource

class DeveloperViewModel(
        private val onboarded: OnboardedSource
) : ViewModel() {

    fun resetPreferences() {
        onboarded.reset()
    }
}
