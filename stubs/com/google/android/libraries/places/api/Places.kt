// Stand-in for the Google Places SDK (com.google.android.libraries.places.api), a server that no
// package registry serves. Its client answers city predictions from the small table of US cities
// below: the query is matched, in any case, against the start of each city's name.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private const val MAX_PREDICTIONS = 5

    // City and state abbreviation.
    private val usCities = listOf(
        "Los Angeles" to "CA", "San Francisco" to "CA", "San Diego" to "CA", "San Jose" to "CA",
        "Sacramento" to "CA", "Fresno" to "CA", "Oakland" to "CA", "Santa Barbara" to "CA",
        "Santa Cruz" to "CA", "San Bernardino" to "CA", "Alameda" to "CA",
        "New York" to "NY", "Buffalo" to "NY", "Rochester" to "NY", "Albany" to "NY",
        "Syracuse" to "NY", "Ithaca" to "NY", "Yonkers" to "NY",
        "Albuquerque" to "NM", "Alexandria" to "VA", "Austin" to "TX", "San Antonio" to "TX",
        "Houston" to "TX", "Dallas" to "TX", "Atlanta" to "GA", "Boston" to "MA",
        "Springfield" to "MA", "Springfield" to "IL", "Chicago" to "IL", "Denver" to "CO",
        "Miami" to "FL", "Portland" to "OR", "Portland" to "ME", "Seattle" to "WA",
        "Phoenix" to "AZ", "Philadelphia" to "PA", "Detroit" to "MI", "Nashville" to "TN",
        "Salt Lake City" to "UT", "Las Vegas" to "NV", "New Orleans" to "LA", "Newark" to "NJ"
    )

    // The table needs no key.
    @JvmStatic
    fun initialize(context: Context, apiKey: String) {}

    @JvmStatic
    fun createClient(context: Context): PlacesClient = object : PlacesClient {
        override fun findAutocompletePredictions(
            request: FindAutocompletePredictionsRequest
        ): Task<FindAutocompletePredictionsResponse> {
            val cities = if (request.country == "US") usCities else emptyList()
            val predictions = cities
                .filter { (city, _) -> city.startsWith(request.query, ignoreCase = true) }
                .take(MAX_PREDICTIONS)
                .map { (city, state) -> AutocompletePrediction("$city-$state", city, "$state, USA", request.query.length) }
            return Tasks.forResult(FindAutocompletePredictionsResponse(predictions))
        }
    }
}
