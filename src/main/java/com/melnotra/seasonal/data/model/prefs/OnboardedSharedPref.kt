/*
 * Persists a boolean under the key Onboarded in default shared preferences, defaulting to false.
 */
package com.melnotra.seasonal.data.model.prefs

import android.content.Context

import com.melnotra.seasonal.data.model.prefs.types.BooleanPref
import com.melnotra.seasonal.data.model.state.OnboardedSource

class OnboardedSharedPref(context: Context) :
    BooleanPref(context, "Onboarded"),
    OnboardedSource
