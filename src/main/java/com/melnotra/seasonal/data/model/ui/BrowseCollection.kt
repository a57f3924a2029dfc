/*
 * Groups fruit and vegetable browse items under a single state string.
 */
package com.melnotra.seasonal.data.model.ui

data class BrowseCollection(
    val state: String,
    val fruits: List<BrowseItem>,
    val vegetables: List<BrowseItem>
)
