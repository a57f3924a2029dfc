/*
 * Supplies the browse pager with one page per enum entry: vegetables at position 0 and fruits at
 * 1. Each page is inflated from its entry's layout. A page shows a produce list backed by
 * BrowseVegetablesAdapter, or hides the list and shows an empty-state view when its items are
 * empty. Item clicks from every page go to the shared click subject. The lists and state are
 * mutable vars, and every page reports POSITION_NONE, so a data-set change notification rebuilds
 * each page from the current values.
 */
package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.util.inflate

import io.reactivex.subjects.PublishSubject

class BrowsePagerAdapter(
        private val context: Context,
        var vegetables: List<BrowseItem>,
        var fruits: List<BrowseItem>,
        var currState: String,
        private val clickSubject: PublishSubject<Pair<View, BrowseItem>>): PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int) : Any {
        // Indexes the entries by declaration order, which matches each entry's position field for
        // the two declared entries.
        val page = BrowseListViewPagerEnum.values()[position]
        val view = context.inflate(page.layoutResId, collection, false)

        val items = when(page) {
            BrowseListViewPagerEnum.VEGETABLES -> vegetables
            BrowseListViewPagerEnum.FRUITS -> fruits
        }

        if (items.isEmpty()) {
            val produceRecyclerView: RecyclerView = view.findViewById(R.id.rvProduce)
            produceRecyclerView.visibility = View.GONE
            val noItems: View = view.findViewById(R.id.layoutStuffGrowing)
            noItems.visibility = View.VISIBLE
        }
        else {
            val noItems: View = view.findViewById(R.id.layoutStuffGrowing)
            noItems.visibility = View.GONE
            val produceRecyclerView: RecyclerView = view.findViewById(R.id.rvProduce)
            produceRecyclerView.visibility = View.VISIBLE
            // The flag is passed into the adapter's headers, where it selects a green or a pink
            // color for the state name.
            val adapter = BrowseVegetablesAdapter(items, clickSubject, context, (page == BrowseListViewPagerEnum.VEGETABLES), currState)
            produceRecyclerView.adapter = adapter
        }

        // The pager expects the page to be added to the container here, and destroyItem removes it
        // again.
        collection.addView(view)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return BrowseListViewPagerEnum.values().size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val res = BrowseListViewPagerEnum.fromPosition(position)
        return res?.let { context.getString(it) }
    }

    // Forces every page to be recreated when the data set changes
    override fun getItemPosition(other: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, target: Any): Boolean {
        return view == target
    }
}
