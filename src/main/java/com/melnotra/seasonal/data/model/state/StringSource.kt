/*
 * Contract for an observable string value that callers can update or reset.
 */
package com.melnotra.seasonal.data.model.state

import io.reactivex.Observable

interface StringSource {
    val output: Observable<String>
    fun update(newValue: String)
    fun reset()
}
