/*
 * Lets the user type a place name, shows the matching locations and, when one is picked, stores
 * its state and closes. Text from the SearchView listener goes to viewModel.filterTextChanged
 * together with the Places client. The view model's locationItems stream then decides whether the
 * results list or the no-results layout is shown. A tapped row comes back through clickSubject to
 * viewModel.loadItemsByState. The activity is also registered as the view model's navigator
 * through its own loadItemsByState override.
 */
package com.melnotra.seasonal.ui.search

import android.app.Activity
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
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.LocationSearchItem
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.logContentView
import com.melnotra.seasonal.ui.common.logCustomEvent
import com.melnotra.seasonal.ui.common.logSearchEvent
import com.melnotra.seasonal.viewmodel.LocationPermissionsViewModel
import com.melnotra.seasonal.viewmodel.LocationSearchNavigator
import com.melnotra.seasonal.viewmodel.LocationSearchViewModel

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import kotterknife.bindView

import org.koin.android.ext.android.inject

class LocationSearchActivity : BaseActivity(), LocationSearchNavigator {
    private val viewModel: LocationSearchViewModel by inject()
    private val locationPermissionsViewModel: LocationPermissionsViewModel by inject()
    private val toolbar: Toolbar by bindView(R.id.toolbarSearch)
    private val rvSearchResults: RecyclerView by bindView(R.id.rvSearchResults)
    private val llNoResultsFound: LinearLayout by bindView(R.id.layoutNoSearchResults)
    private val llSearchLocation: LinearLayout by bindView(R.id.layoutSearchLocation)
    private val searchComplete: SearchView by bindView(R.id.searchView)
    private var clickedItem: View? = null
    /**
     * Read from the launch intent. When true, a new BrowseActivity is started before this screen
     * finishes.
     */
    private var shouldCreateNewInstanceBrowse: Boolean = false
    /**
     * Shared with every ManualLocationSearchAdapter built in setupDisposables. Rows push (view,
     * item) pairs here, and the subscription there forwards the item to the view model.
     */
    internal val clickSubject: PublishSubject<Pair<View, LocationSearchItem>> = PublishSubject.create<Pair<View, LocationSearchItem>>()
    /**
     * Stays null until initializeLocationSearch runs in onCreate, and is passed along with every
     * query.
     */
    var placesClient: PlacesClient? = null
    private val onQueryTextListener = object : SearchView.OnQueryTextListener {
        // Submitting logs the query, then filters exactly as a text change would. Returning true
        // marks the event as handled.
        override fun onQueryTextSubmit(query: String): Boolean {
            logSearchEvent(query)
            viewModel.filterTextChanged(query, placesClient)
            return true
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // Empty text hides both result views and brings back the search prompt without
            // querying. Non-empty text hides the prompt and leaves locationItems to choose between
            // results and no-results.
            if (newText.length <= 0) {
                llNoResultsFound.visibility = View.GONE
                rvSearchResults.visibility = View.INVISIBLE
                llSearchLocation.visibility = View.VISIBLE
            } else {
                llSearchLocation.visibility = View.GONE
                viewModel.filterTextChanged(newText, placesClient)
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreenUI()

        // Defaults to false when the extra is missing.
        shouldCreateNewInstanceBrowse = intent.getBooleanExtra(SHOULD_CREATE_BROWSE_INSTANCE, false)

        // The client and navigator are set before setupSearchUI attaches the query listener, so no
        // query can reach filterTextChanged with a null client.
        initializeLocationSearch()
        locationPermissionsViewModel.useManualLocationInput()
        logContentView("ManualLocationSearch", "ManualLocationSearch", "manualsearch")
        setupSearchUI()
        rvSearchResults.layoutManager = LinearLayoutManager(this)
        setupDisposables()
    }

    private fun setupDisposables() {
        // Each emission builds a fresh adapter over the new list. An empty list shows the
        // no-results layout instead.
        onCreateDisposables += viewModel.locationItems
                .subscribe {
                    if (it.isEmpty()) {
                        rvSearchResults.visibility = View.GONE
                        llNoResultsFound.visibility = View.VISIBLE
                    } else {
                        llNoResultsFound.visibility = View.GONE
                        rvSearchResults.visibility = View.VISIBLE
                        rvSearchResults.adapter = ManualLocationSearchAdapter(it, clickSubject)
                    }
                }

        onCreateDisposables += clickSubject.subscribe { (view, item)
            ->
            clickedItem = view
            viewModel.loadItemsByState(item)
        }
    }

    private fun initializeLocationSearch() {
        // Places has to be initialized with the API key before createClient can be called.
        Places.initialize(applicationContext, getString(R.string.places_api_key))
        placesClient = Places.createClient(this)
        viewModel.setSearchNavigator(this)
    }

    private fun setupSearchUI() {
        // Looks up appcompat's internal SearchView children by id. These casts throw if those
        // views are missing or of another type.
        val theTextArea = searchComplete.findViewById(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete
        val magImage = searchComplete.findViewById(androidx.appcompat.R.id.search_mag_icon) as ImageView
        val parent = magImage.parent as ViewGroup
        // Removes the magnifier icon from its parent so only the text field remains.
        parent.removeView(magImage)
        theTextArea.setBackgroundColor(ContextCompat.getColor(baseContext, android.R.color.white))
        theTextArea.requestFocus()
        searchComplete.setOnQueryTextListener(onQueryTextListener)
        searchComplete.setQuery("", false)
        val cancelIcon = searchComplete.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView
        // Clearing the query empties the text, which onQueryTextChange turns back into the search
        // prompt.
        cancelIcon.setOnClickListener {
            searchComplete.setQuery("", false)
        }
    }

    private fun setupScreenUI() {
        // White status bar. On API 23 and above the light-status-bar flag switches its icons to a
        // dark color so they stay visible.
        window.statusBarColor = ContextCompat.getColor(baseContext, android.R.color.white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // light status bar
        }
        // Must come before setSupportActionBar, because toolbar is bound lazily from this content
        // view.
        setContentView(R.layout.activity_manual_search)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                NavUtils.navigateUpFromSameTask(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        window.setBackgroundDrawableResource(R.color.white)
    }

    override fun loadItemsByState(state: String) {
        // Strips ", USA" from the name before logging and storing it, so "Oregon, USA" becomes
        // "Oregon".
        logCustomEvent("Location selected = ${state.replace(", USA", "")}")
        locationPermissionsViewModel.setCurrentState(state.replace(", USA", ""))
        // Each call adds one more subscription that waits for goToBrowseSubject. When it fires,
        // Browse is optionally launched, RESULT_OK is set and the activity finishes.
        onCreateDisposables += locationPermissionsViewModel.goToBrowseSubject.subscribe {
            if (shouldCreateNewInstanceBrowse) {
                val intent = BrowseActivity.getLaunchIntent(this)
                startActivity(intent)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val SHOULD_CREATE_BROWSE_INSTANCE = "CreateNewBrowse"
        /**
         * Builds the intent carrying the flag that onCreate reads into
         * shouldCreateNewInstanceBrowse.
         */
        fun getLaunchIntent(context: Context, shouldCreateNewInstanceBrowse: Boolean): Intent {
            val launchIntent = Intent(context, LocationSearchActivity::class.java)
            launchIntent.putExtra(SHOULD_CREATE_BROWSE_INSTANCE, shouldCreateNewInstanceBrowse)
            return launchIntent
        }
    }
}
