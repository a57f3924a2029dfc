/*
 * Holds one browsable produce entry; its two boolean flags are mutable.
 */
package com.melnotra.seasonal.data.model.ui

data class BrowseItem(
    val id: Int,
    val name: String,
    val img: String,
    val inSeasonMonths: ProduceByState,
    var isNewThisMonth: Boolean,
    var displayItem: Boolean
)
