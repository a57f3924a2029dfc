/*
 * Runs US city autocomplete queries through the Places client and turns each prediction into a
 * LocationSearchItem holding full text, city and state. filterTextChanged builds a fresh request
 * for each text change, records it as latestRequest and drops any response that belongs to an
 * older request. Choosing an item hands its state to the navigator, which is held weakly; the call
 * is ignored when no navigator is set.
 */
package com.melnotra.seasonal.viewmodel

import android.graphics.Typeface
import android.text.style.StyleSpan

import androidx.lifecycle.ViewModel

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.melnotra.seasonal.data.model.ui.LocationSearchItem

import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference

import timber.log.Timber

/**
 * Results and failures are both delivered through locationItems; a failure arrives as an empty
 * list, and the next search still delivers.
 */
class LocationSearchViewModel : ViewModel() {
    private var searchNavigator: WeakReference<LocationSearchNavigator>? = null
    val locationItems = BehaviorSubject.create<List<LocationSearchItem>>()
    /**
     * Compared by identity (===, !==) in the listeners, so callbacks from earlier queries can tell
     * they are stale.
     */
    private var latestRequest: FindAutocompletePredictionsRequest? = null

    fun filterTextChanged(searchText: CharSequence, placesClient: PlacesClient?) {
        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()
        val request =
            FindAutocompletePredictionsRequest.builder()
                .setCountry("US")
                .setTypeFilter(TypeFilter.CITIES)
                .setSessionToken(token)
                .setQuery(searchText.toString())
                .build()
        // Recorded before the call is made, so even when placesClient is null this request
        // supersedes older pending ones and they emit nothing.
        latestRequest = request

        // Responses to overlapping queries may arrive out of order: only the latest query's counts.
        placesClient?.findAutocompletePredictions(request)
            ?.addOnSuccessListener { response ->
                if (request !== latestRequest) return@addOnSuccessListener
                locationItems.onNext(
                    response.autocompletePredictions.map { prediction ->
                        Timber.tag("LocationSearchViewModel").i(prediction.placeId)
                        Timber.i(prediction.getPrimaryText(null).toString())
                        // Primary text becomes city and secondary text becomes state, each taken
                        // whole; the NORMAL style span only shapes the spannable before toString
                        // drops styling.
                        LocationSearchItem(
                            text = prediction.getFullText(StyleSpan(Typeface.NORMAL)).toString(),
                            city = prediction.getPrimaryText(StyleSpan(Typeface.NORMAL)).toString(),
                            state = prediction.getSecondaryText(StyleSpan(Typeface.NORMAL)).toString()
                        )
                    })

            }
            ?.addOnFailureListener { exception: Exception ->
                if (exception is ApiException && request === latestRequest) {
                    // Only an ApiException on the latest request emits; any other exception type
                    // leaves locationItems unchanged.
                    Timber.e("Place not found: %s", exception.statusCode)
                    locationItems.onNext(listOf())
                }
            }
    }

    fun setSearchNavigator(navigator: LocationSearchNavigator) {
        this.searchNavigator = WeakReference(navigator)
    }

    fun loadItemsByState(item: LocationSearchItem) {
        searchNavigator?.get()?.loadItemsByState(item.state)
    }
}
