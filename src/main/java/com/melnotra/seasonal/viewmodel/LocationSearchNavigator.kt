/*
 * Receives the state picked in location search so that items for it load.
 */
package com.melnotra.seasonal.viewmodel

interface LocationSearchNavigator {
    fun loadItemsByState(state: String)
}
