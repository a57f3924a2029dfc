/*
 * Pairs a display text with the city and state it names.
 */
package com.melnotra.seasonal.data.model.ui

data class LocationSearchItem(
    val text: String,
    val city: String,
    val state: String
)
