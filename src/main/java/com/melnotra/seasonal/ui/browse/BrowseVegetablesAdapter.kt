/*
 * Builds a RecyclerView list of produce with header rows mixed in: a "what's new" header followed
 * by the items flagged new this month, then an "in season for" header followed by all items.
 * Headers and items share one List<Any>, computed once at construction. Each row's view type
 * depends on whether its entry is a BrowseItem. Clicking an item row emits that row's view and its
 * produce on the click subject.
 */
package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.data.model.ui.HeaderItem
import com.melnotra.seasonal.ui.common.SimpleViewHolder

import io.reactivex.subjects.PublishSubject

private typealias GardenHolder = SimpleViewHolder<View>

internal class BrowseVegetablesAdapter(val items: List<BrowseItem>,
                                       val clickSubject: PublishSubject<Pair<View, BrowseItem>>,
                                       context: Context,
                                       isVegetables: Boolean,
                                       currState: String) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    val whatsNew: String = context.getString(R.string.whats_new)
    val whatsNewHeaderItem = HeaderItem(whatsNew, currState, isVegetables)

    val inSeasonFor: String = context.getString(R.string.in_season_for)
    val inSeasonForHeaderItem = HeaderItem(inSeasonFor, currState, isVegetables)

    // This must stay below the header fields so they are set before sortItemsByHeader reads them;
    // moved above them, it would add null headers to the list.
    private val itemsWithHeaders: List<Any> = sortItemsByHeader(items)

    private fun sortItemsByHeader(items: List<BrowseItem>): List<Any> {
        // New items appear twice, once under the what's-new header and again in the full list.
        // Example: items A (new) and B give [what's-new header, A, in-season header, A, B].
        val newThisMonth = items.filter { it.isNewThisMonth }

        val mixedItems = mutableListOf<Any>()

        when {
            newThisMonth.isNotEmpty() -> {
                mixedItems.add(0, whatsNewHeaderItem)
                mixedItems.addAll(newThisMonth)
            }
        }

        // An empty input gives an empty list, so no header is shown.
        if (items.isNotEmpty()) {
            mixedItems.add(inSeasonForHeaderItem)
            mixedItems.addAll(items)
        }

        return mixedItems
    }

    override fun getItemViewType(position: Int): Int {
        return when(itemsWithHeaders[position]) {
            is BrowseItem -> VIEW_TYPE_ITEM
            else -> VIEW_TYPE_HEADER
        }
    }

    override fun getItemCount(): Int {
        return itemsWithHeaders.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER -> {
                // The casts rely on onCreateViewHolder pairing each view type with its view class.
                val headerHolder = holder as GardenHolder
                val headerItemView = headerHolder.view as HeaderItemView
                headerItemView.header = itemsWithHeaders[position] as HeaderItem
            }
            VIEW_TYPE_ITEM -> {
                val itemHolder = holder as GardenHolder
                val browseItemView = itemHolder.view as BrowseItemView
                browseItemView.produce = itemsWithHeaders[position] as BrowseItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> GardenHolder(BrowseItemView.inflate(parent).apply {
                // Every item view shares the single listener below, which is already set once
                // construction finishes.
                onClickListener = this@BrowseVegetablesAdapter.onClickListener
            })
            else -> GardenHolder(HeaderItemView.inflate(parent))
        }
    }

    private val onClickListener = object : BrowseItemView.OnClickListener {
        override fun onClick(v: BrowseItemView) {
            // A view with no produce bound emits nothing.
            v.produce?.let { clickSubject.onNext(v to it) }
        }
    }
}
