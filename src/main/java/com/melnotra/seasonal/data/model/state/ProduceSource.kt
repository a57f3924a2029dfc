/*
 * Abstract contract exposing produce data as observables: a browse collection for a month, a
 * detail item by id, and browse items filtered by search text.
 */
package com.melnotra.seasonal.data.model.state

import com.melnotra.seasonal.data.model.ui.BrowseCollection
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.data.model.ui.ProduceDetailItem

import io.reactivex.Observable

abstract class ProduceSource {
    abstract fun getProduceByMonth(month: Int): Observable<BrowseCollection>
    abstract fun getProduceDetailItemById(id: Int): Observable<ProduceDetailItem>
    abstract fun getFilteredItems(searchText: CharSequence): Observable<List<BrowseItem>>
}
