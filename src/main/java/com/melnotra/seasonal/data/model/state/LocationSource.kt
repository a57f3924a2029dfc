/*
 * Abstract contract for reading the location state, saving it, and checking location permission.
 */
package com.melnotra.seasonal.data.model.state

import io.reactivex.Observable

abstract class LocationSource {
    abstract fun getCurrentState(): Observable<String>
    abstract fun updateState(state: String)
    abstract fun areLocationPermissionsGiven(): Observable<Boolean>
}
