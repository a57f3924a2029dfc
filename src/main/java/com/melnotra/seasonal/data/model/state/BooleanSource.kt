/*
 * Contract for an observable boolean value that callers can update or reset.
 */
package com.melnotra.seasonal.data.model.state

import io.reactivex.Observable

interface BooleanSource {
    val output: Observable<Boolean>
    fun update(newValue: Boolean)
    fun reset()
}
