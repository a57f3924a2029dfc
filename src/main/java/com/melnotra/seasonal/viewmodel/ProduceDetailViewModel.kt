/*
 * Fetches a produce item's detail by id and relays each emitted value into selectedItem, which
 * replays the latest item to later subscribers; nothing appears until init runs.
 */
package com.melnotra.seasonal.viewmodel

import androidx.lifecycle.ViewModel
import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.data.model.ui.ProduceDetailItem
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

class ProduceDetailViewModel(
    private val produceSource: ProduceSource
): ViewModel() {

    val selectedItem: BehaviorSubject<ProduceDetailItem> = BehaviorSubject.create()

    fun init(produceId: Int) {
        produceSource.getProduceDetailItemById(produceId)
            .subscribeBy(
                onNext = selectedItem::onNext,
                onError = selectedItem::onError
            )
    }

}
