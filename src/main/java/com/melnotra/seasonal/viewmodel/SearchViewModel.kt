/*
 * Turns search text into filtered BrowseItem lists published on filteredItems, and passes item
 * taps to a weakly held SearchNavigator.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel
import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.data.model.ui.BrowseItem
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

class SearchViewModel(
    private val produceSource: ProduceSource
): ViewModel() {

    /**
     * Replays the most recent filtered list to each new subscriber.
     */
    val filteredItems = BehaviorSubject.create<List<BrowseItem>>()

    // Weak reference to the navigator that opens produce details
    private var searchNavigator: WeakReference<SearchNavigator>? = null

    fun filterTextChanged(searchText: CharSequence) {
        produceSource.getFilteredItems(searchText)
            .subscribe { filteredItems.onNext(it) }
    }

    fun setSearchNavigator(navigator: SearchNavigator) {
        this.searchNavigator = WeakReference(navigator)
    }

    fun openProduce(item: BrowseItem) {
        // Does nothing if no navigator was set or it has been garbage collected.
        searchNavigator?.get()?.viewProduceDetails(item.id)
    }

}
