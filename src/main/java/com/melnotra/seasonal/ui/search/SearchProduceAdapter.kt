/*
 * Shows a fixed list of BrowseItem values as BrowseItemView rows and reports each tap as a (view,
 * item) pair on a subject passed in by the caller. The list never changes, so new results mean a
 * new adapter.
 */
package com.melnotra.seasonal.ui.search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.ui.browse.BrowseItemView
import com.melnotra.seasonal.ui.common.SimpleViewHolder

import io.reactivex.subjects.PublishSubject

internal class SearchProduceAdapter(val items: List<BrowseItem>,
                                    val clickSubject: PublishSubject<Pair<View, BrowseItem>>)
    : RecyclerView.Adapter<SimpleViewHolder<BrowseItemView>>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SimpleViewHolder<BrowseItemView>, position: Int) {
        holder.view.produce = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<BrowseItemView> {
        val view = BrowseItemView.inflate(parent)
        view.onClickListener = onClickListener
        return SimpleViewHolder(view)
    }

    /**
     * Every row shares this one listener; a row whose produce is still null emits nothing.
     */
    private val onClickListener = object : BrowseItemView.OnClickListener {
        override fun onClick(v: BrowseItemView) {
            v.produce?.let { clickSubject.onNext(Pair(v, it)) }
        }
    }

}
