/*
 * Backs a StringSource with one key in default shared preferences through RxSharedPreferences:
 * output emits the stored value on subscription and after each change, update writes it, and reset
 * deletes the key so the default reappears.
 */
package com.melnotra.seasonal.data.model.prefs.types

import android.content.Context
import android.preference.PreferenceManager

import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.melnotra.seasonal.data.model.state.StringSource

import io.reactivex.Observable

abstract class StringPref(
    context: Context,
    prefName: String,
    defaultValue: String = ""
) : StringSource {

    private val rxPref = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context))
        .getString(prefName, defaultValue)

    override val output: Observable<String> = rxPref.asObservable()

    override fun update(newValue: String) = rxPref.set(newValue)

    override fun reset() = rxPref.delete()
}
