/*
 * Defines the two browse pages, each with a title string, a layout and a pager position, and looks
 * up a page title by position.
 */
package com.melnotra.seasonal.ui.browse

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.melnotra.seasonal.R

enum class BrowseListViewPagerEnum(@StringRes val titleResId: Int, @LayoutRes val layoutResId: Int, val position: Int) {
    VEGETABLES(R.string.vegetables, R.layout.recycler_view_produce, 0),
    FRUITS(R.string.fruits, R.layout.recycler_view_produce, 1);

    companion object {
        private val map = BrowseListViewPagerEnum.values().associateBy(BrowseListViewPagerEnum::position)
        /**
         * Returns null for any position without a page, such as 2.
         */
        fun fromPosition(position: Int) = map[position]?.titleResId
    }
}
