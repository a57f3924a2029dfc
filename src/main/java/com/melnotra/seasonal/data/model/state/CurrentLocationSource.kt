/*
 * Resolves the user's state string as an observable. getCurrentState watches the location pref: a
 * non-blank saved value is emitted directly, a blank one with coarse location permission starts
 * fused location updates whose coordinates are turned into states by getStateFromLatLong, and a
 * blank one without permission emits an empty string. updateState writes into that same pref, so a
 * saved value flows back through the pref subscription and cancels any running location request.
 * Disposing the returned observable tears down the pref subscription, the permission subscriptions
 * and the current location request together.
 */
package com.melnotra.seasonal.data.model.state

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.melnotra.seasonal.ui.common.getStateFromLatLong

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.plusAssign

class CurrentLocationSource(
    private val context: Context,
    private val locationPref: LocationStringSource
): LocationSource() {

    /**
     * These three are reassigned each time a blank pref value leads to a location request, and are
     * read only during that request's setup.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback

    /**
     * Writing the pref makes every active getCurrentState subscription receive the new value and
     * stop its location request.
     */
    override fun updateState(state: String) = locationPref.update(state)

    // Uses the saved state if there is one, otherwise derives it from device location updates
    override fun getCurrentState(): Observable<String> =
        Observable.create { subscriber ->
            // Disposing ends the pref and permission subscriptions and the latest location request.
            val locationUpdates = SerialDisposable()
            // The serial disposable sits inside the composite, so disposing the subscriber also
            // runs whatever removal action it holds at that moment.
            val subscriptions = CompositeDisposable(locationUpdates)
            subscriber.setDisposable(subscriptions)
            // Fires first with the saved value (empty when nothing was saved) and again on every
            // later change.
            subscriptions += locationPref.output.subscribe { state ->
                // Each emission removes the location request of the one before it.
                locationUpdates.set(null)
                when {
                    // A saved value is passed through as is, and because the previous request was
                    // just removed, no device location is used.
                    state.isNotBlank() -> subscriber.onNext(state)
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                        // Each blank emission adds one more permission subscription to the
                        // composite, and they stay there until the whole observable is disposed.
                        subscriptions += areLocationPermissionsGiven()
                            .subscribe { permissionsGiven ->
                                when (permissionsGiven) {
                                    true -> {
                                        // These are rebuilt on every pref emission while blank.
                                        locationRequest = LocationRequest()
                                        fusedLocationClient = FusedLocationProviderClient(context)
                                        locationCallback = object : LocationCallback() {
                                            override fun onLocationResult(locationResult: LocationResult?) {
                                                locationResult ?: return
                                                // One result may carry several fixes; each one
                                                // becomes its own emission, so the same state can be
                                                // emitted more than once.
                                                for (location in locationResult.locations) {
                                                    val latitude = location.latitude
                                                    val longitude = location.longitude
                                                    val stateFromLatLong = getStateFromLatLong(context, latitude, longitude)
                                                    subscriber.onNext(stateFromLatLong)
                                                }
                                            }
                                        }
                                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
                                        // The fields are shared by every subscription: keep this one's.
                                        val client = fusedLocationClient
                                        val callback = locationCallback
                                        locationUpdates.set(Disposables.fromAction { client.removeLocationUpdates(callback) })
                                    }
                                    false -> {}
                                }
                            }
                    }
                    else -> subscriber.onNext("")
                }
            }
        }

    /**
     * Each subscription checks permission once at that moment and emits that single result without
     * completing.
     */
    override fun areLocationPermissionsGiven() =
        Observable.create<Boolean> { subscriber ->
            subscriber.onNext(arePermissionsGranted())
        }

    private fun arePermissionsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }
}
