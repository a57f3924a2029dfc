/*
 * Backs a BooleanSource with one key in default shared preferences through RxSharedPreferences:
 * output emits the stored value on subscription and after each change, update writes it, and reset
 * deletes the key so the default reappears.
 */
package com.melnotra.seasonal.data.model.prefs.types

import android.content.Context
import android.preference.PreferenceManager

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.melnotra.seasonal.data.model.state.BooleanSource

import io.reactivex.Observable

abstract class BooleanPref(
    context: Context,
    prefName: String,
    defaultValue: Boolean = false
) : BooleanSource {

    private val rxPref = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context))
        .getBoolean(prefName, defaultValue)

    override val output: Observable<Boolean> = rxPref.asObservable()

    override fun update(newValue: Boolean) = rxPref.set(newValue)

    override fun reset() = rxPref.delete()
}
