/*
 * Shows a fixed list of location items as LocationPredictionItemView rows and reports each tap as
 * a (view, item) pair on the shared subject.
 */
package com.melnotra.seasonal.ui.search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnotra.seasonal.data.model.ui.LocationSearchItem
import com.melnotra.seasonal.ui.common.SimpleViewHolder
import com.melnotra.seasonal.ui.location.LocationPredictionItemView

import io.reactivex.subjects.PublishSubject

class ManualLocationSearchAdapter(
        val items: List<LocationSearchItem>,
        val clickSubject: PublishSubject<Pair<View, LocationSearchItem>>)
    : RecyclerView.Adapter<SimpleViewHolder<LocationPredictionItemView>>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<LocationPredictionItemView> {
        val itemView = LocationPredictionItemView.inflate(parent)
        // A single listener is shared by all rows. Since the item is assigned at bind time, a
        // click reports whatever item the row currently shows.
        itemView.onClickListener = onClickListener
        return SimpleViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder<LocationPredictionItemView>, position: Int) {
        holder.view.prediction = items[position]
    }

    private val onClickListener = object : LocationPredictionItemView.OnClickListener {
        override fun onClick(view: LocationPredictionItemView) {
            // A row that has no prediction set emits nothing.
            view.prediction?.let { clickSubject.onNext(view to it) }
        }
    }
}
