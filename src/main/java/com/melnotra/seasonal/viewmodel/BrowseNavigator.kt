/*
 * Navigation targets that BrowseViewModel calls through a weak reference.
 */
package com.melnotra.seasonal.viewmodel

interface BrowseNavigator {
  fun viewProduceDetails(produceId: Int)
  fun viewSearchScreen()
  fun viewAboutScreen()
  fun viewDeveloperOptions()
  fun viewLocationSearchScreen()
}
