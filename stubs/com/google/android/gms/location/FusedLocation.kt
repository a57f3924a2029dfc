// Stand-in for the fused location client of Google Play services (com.google.android.gms.location),
// whose real client talks to the Google Play services app, which no host here has. It hands on to
// the platform LocationManager's network provider.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class LocationRequest

class LocationResult(val locations: List<Location>)

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class FusedLocationProviderClient(private val context: Context) {
    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /**
     * Each location the platform reports reaches the callback as a LocationResult. A null looper
     * means the calling thread's. The caller must hold a location permission.
     */
    @Suppress("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) {
        val listener = LocationListener { location: Location -> callback.onLocationResult(LocationResult(listOf(location))) }
        listeners[callback] = listener
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, looper ?: Looper.myLooper())
    }

    /** Stops the updates that the callback was given. */
    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { locationManager.removeUpdates(it) }
    }
}
