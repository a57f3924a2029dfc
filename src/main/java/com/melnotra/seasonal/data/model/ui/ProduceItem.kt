package com.melnotra.seasonal.data.model.ui

/**
 * One entry of seasonal_metadata.json; display false keeps the item out of every list.
 */
data class ProduceItem(
    val id: Int,
    val name: String,
    val type: String,
    val description: String,
    val imgURL: String,
    val display: Boolean
)
