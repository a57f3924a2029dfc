package com.melnotra.seasonal

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's geocoder: every Geocoder the app creates answers with [addresses]. Robolectric's own
 * shadow keeps its answer per instance, and the app makes a new Geocoder for each location.
 */
@Implements(Geocoder::class)
class DeviceGeocoder {

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

    companion object {
        var addresses = listOf<Address>()
    }
}
