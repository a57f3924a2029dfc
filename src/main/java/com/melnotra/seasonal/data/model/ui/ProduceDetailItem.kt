/*
 * Holds one produce entry's full detail, including type and description.
 */
package com.melnotra.seasonal.data.model.ui

data class ProduceDetailItem(
    val id: Int,
    val name: String,
    val type: String,
    val description: String,
    val img: String,
    val inSeasonMonths: ProduceByState
)
