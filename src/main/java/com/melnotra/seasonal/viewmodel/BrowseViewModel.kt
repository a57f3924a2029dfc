/*
 * Loads a month's produce into a replayable stream and passes user actions on to a
 * BrowseNavigator. getProduceMonth subscribes to the source and pushes each collection into
 * currentProduce, a BehaviorSubject, so a late subscriber still gets the latest one. Each open or
 * view call does nothing until setBrowseNavigator has been called, and again once the navigator
 * has been garbage collected.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel

import com.melnotra.seasonal.data.model.state.LocationSource
import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.data.model.ui.BrowseCollection
import com.melnotra.seasonal.data.model.ui.BrowseItem

import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference

class BrowseViewModel(
    private val produceSource: ProduceSource,
    private val locationSource: LocationSource
) : ViewModel() {

    /**
     * Weak, so holding it does not stop the navigator from being garbage collected.
     */
    private var browseNavigator: WeakReference<BrowseNavigator>? = null
    val currentProduce = BehaviorSubject.create<BrowseCollection>()

    //month is int value of month
    fun getProduceMonth(month: Int) {
        produceSource.getProduceByMonth(month)
            .subscribe { collection -> currentProduce.onNext(collection) }
    }

    fun setBrowseNavigator(navigator: BrowseNavigator) {
        this.browseNavigator = WeakReference(navigator)
    }

    fun openProduce(item: BrowseItem) {
        browseNavigator?.get()?.viewProduceDetails(item.id)
    }

    fun viewDeveloperOptions() {
        browseNavigator?.get()?.viewDeveloperOptions()
    }

    fun openSearch() {
        browseNavigator?.get()?.viewSearchScreen()
    }

    fun openLocationSearch() {
        browseNavigator?.get()?.viewLocationSearchScreen()
    }

    fun openAbout() {
        browseNavigator?.get()?.viewAboutScreen()
    }
}
