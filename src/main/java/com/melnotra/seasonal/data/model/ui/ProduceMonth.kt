package com.melnotra.seasonal.data.model.ui

/**
 * One state's season for an item: true for each month it is in season.
 */
data class ProduceMonth(
    val january: Boolean,
    val february: Boolean,
    val march: Boolean,
    val april: Boolean,
    val may: Boolean,
    val june: Boolean,
    val july: Boolean,
    val august: Boolean,
    val september: Boolean,
    val october: Boolean,
    val november: Boolean,
    val december: Boolean
)
