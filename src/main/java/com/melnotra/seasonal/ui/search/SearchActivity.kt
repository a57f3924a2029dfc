/*
 * Runs a search screen: text typed into the SearchView goes to the injected SearchViewModel, and
 * its filteredItems stream fills either a results list or a no-results layout. A tap on a result
 * travels from the adapter through clickSubject, which stores the tapped row in clickedItem and
 * asks the view model to open that item. The view model then calls viewProduceDetails through the
 * SearchNavigator interface, and that method starts the detail screen with a shared-element
 * transition from the stored row. The click handler must set clickedItem before calling
 * openProduce, because the navigation callback reads it.
 */
package com.melnotra.seasonal.ui.search

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.logContentView
import com.melnotra.seasonal.ui.common.logSearchEvent
import com.melnotra.seasonal.ui.detail.ProduceDetailActivity
import com.melnotra.seasonal.viewmodel.SearchNavigator
import com.melnotra.seasonal.viewmodel.SearchViewModel

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import kotterknife.bindView

import org.koin.android.ext.android.inject

class SearchActivity : BaseActivity(), SearchNavigator {

    private val viewModel: SearchViewModel by inject()

    private val toolbar: Toolbar by bindView(R.id.toolbarSearch)
    private val rvSearchResults: RecyclerView by bindView(R.id.rvSearchResults)
    private val llNoResultsFound: LinearLayout by bindView(R.id.layoutNoSearchResults)
    private val searchComplete: SearchView by bindView(R.id.searchView)

    /**
     * Row view of the last tapped result, read by viewProduceDetails to find the image for the
     * transition; it stays null until the first tap.
     */
    private var clickedItem: View? = null

    companion object {

        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)
        }
    }

    // Called when the activity is first created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar is made white; the light-status-bar flag needs API 23 or later, so on
        // older versions only the colour changes.
        window.statusBarColor = ContextCompat.getColor(this.baseContext, android.R.color.white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.activity_search)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Registers this activity so that openProduce can call back viewProduceDetails.
        viewModel.setSearchNavigator(this)

        // log the content view
        logContentView("Search", "Search", "search")

        // Style the search edittext and remove the magnifier icon from the search view
        val searchTextView =
            searchComplete.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        val magIcon = searchComplete.findViewById<ImageView>(R.id.search_mag_icon)
        val target = magIcon.parent as ViewGroup
        // The magnifier is removed from its parent instead of being hidden, so it no longer takes
        // space in the bar.
        target.removeView(magIcon)
        searchTextView.setBackgroundColor(ContextCompat.getColor(this.baseContext, android.R.color.white))
        searchTextView.requestFocus() // ensure the cursor is blinking in the searchbar

        searchComplete.setOnQueryTextListener(onQueryTextListener)

        searchComplete.setQuery("", false)

        val searchCloseButton = searchComplete.findViewById<ImageView>(R.id.search_close_btn)
        // Replaces the default close action, so the button only clears the text and never submits.
        searchCloseButton.setOnClickListener {
            searchComplete.setQuery("", false)
        }

        rvSearchResults.layoutManager = LinearLayoutManager(this)

        // Each emission builds a new adapter over the whole list instead of updating the old one;
        // all adapters share clickSubject, so the single subscription below sees taps from any of
        // them.
        onCreateDisposables += viewModel.filteredItems.subscribe { produces ->
            if (produces.isEmpty()) {
                rvSearchResults.visibility = View.GONE
                llNoResultsFound.visibility = View.VISIBLE
            } else {
                llNoResultsFound.visibility = View.GONE
                rvSearchResults.visibility = View.VISIBLE
                val adapter = SearchProduceAdapter(produces, clickSubject)
                rvSearchResults.adapter = adapter
            }
        }

        onCreateDisposables += clickSubject.subscribe {
            clickedItem = it.first
            viewModel.openProduce(it.second)
        }
    }

    private val onQueryTextListener = object: SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            // Empty text skips the view model and hides both views with INVISIBLE, so a cleared
            // query shows a blank area rather than the no-results message.
            if (newText.isEmpty()) {
                llNoResultsFound.visibility = View.INVISIBLE
                rvSearchResults.visibility = View.INVISIBLE
            } else {
                viewModel.filterTextChanged(newText)
            }
            return true
        }

        // Returning true marks the submit as handled, so SearchView performs no default search
        // action.
        override fun onQueryTextSubmit(query: String): Boolean {
            logSearchEvent(query)
            viewModel.filterTextChanged(query)
            return true
        }

    }

    override fun onStart() {
        super.onStart()
        window.setBackgroundDrawableResource(R.color.white)
    }

    /**
     * Property initializers run in the constructor, before onCreate, so the subject already exists
     * when onCreate subscribes to it.
     */
    internal val clickSubject = PublishSubject.create<Pair<View, BrowseItem>>()
    override fun viewProduceDetails(produceId: Int) {
        val intent = ProduceDetailActivity.getLaunchIntent(this, produceId)
        val transitionName = getString(R.string.iv_produce_transition)
        // The detail screen starts only when a row was stored and it contains an ivProduce child
        // to act as the shared element.
        val clickedItemImage = clickedItem?.findViewById<View>(R.id.ivProduce)
        clickedItemImage?.let {
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, clickedItemImage, transitionName)
            startActivity(intent, options.toBundle())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation returns to the parent activity declared for this screen; all other
                // menu items go to the superclass.
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
