/*
 * Gson maps the JSON keys "ID" and "months" onto these fields.
 */
package com.melnotra.seasonal.data.model.ui

import com.google.gson.annotations.SerializedName

data class ProduceByState(
    @SerializedName("ID")
    val id: String,
    @SerializedName("months")
    val months: ProduceMonth
)
