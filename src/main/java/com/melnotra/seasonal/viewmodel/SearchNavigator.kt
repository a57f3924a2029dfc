/*
 * Callback the search view model uses to open details for a produce id.
 */
package com.melnotra.seasonal.viewmodel

interface SearchNavigator {
    fun viewProduceDetails(produceId: Int)
}
