/*
 * Persists the location state string under the key LastLocationPref in default shared preferences,
 * defaulting to empty.
 */
package com.melnotra.seasonal.data.model.prefs

import android.content.Context

import com.melnotra.seasonal.data.model.prefs.types.StringPref
import com.melnotra.seasonal.data.model.state.LocationStringSource

class LocationPref(context: Context): StringPref(context, "LastLocationPref"), LocationStringSource
