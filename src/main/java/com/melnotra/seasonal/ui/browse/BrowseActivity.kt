/*
 * Shows seasonal produce for a chosen month in a two-page ViewPager, and routes user actions
 * through BrowseViewModel, which calls back into the activity as its BrowseNavigator to start
 * other screens. The month spinner sends the selected position to viewModel.getProduceMonth, and
 * each emission of viewModel.currentProduce replaces the fruits, vegetables and state held by
 * browsePageAdapter. Clicks emitted on clickSubject, which is handed to the adapter, record the
 * clicked view before asking the view model to open that produce, so viewProduceDetails can use
 * its image for a shared-element transition. Status bar and app bar colours follow the selected
 * page: green for page 0, pink for page 1.
 */
package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.ui.about.AboutActivity
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.getCurrentCalendarMonth
import com.melnotra.seasonal.ui.common.getMonthsList
import com.melnotra.seasonal.ui.common.getStringMonth
import com.melnotra.seasonal.ui.common.logContentView
import com.melnotra.seasonal.ui.common.logCustomEvent
import com.melnotra.seasonal.ui.detail.DeveloperActivity
import com.melnotra.seasonal.ui.detail.ProduceDetailActivity
import com.melnotra.seasonal.ui.search.LocationSearchActivity
import com.melnotra.seasonal.ui.search.SearchActivity
import com.melnotra.seasonal.viewmodel.BrowseNavigator
import com.melnotra.seasonal.viewmodel.BrowseViewModel

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import kotterknife.bindView

import org.koin.android.ext.android.inject

class BrowseActivity : BaseActivity(), BrowseNavigator, AdapterView.OnItemSelectedListener {

    companion object {

        //region Public methods
        /**
         * Gets an intent for launching [BrowseActivity].
         * @return Intent to launch the activity.
         */
        fun getLaunchIntent(context: Context): Intent = Intent(context, BrowseActivity::class.java)
        //endregion

    }

    //region Injections
    private val viewModel: BrowseViewModel by inject()
    private val developerOptions: View by bindView(R.id.bDeveloper)
    //endregion

    //region Bind Views
    private val viewPager: ViewPager by bindView(R.id.viewPager)
    private val tabLayout: TabLayout by bindView(R.id.tab_layout)
    private val toolbar: Toolbar by bindView(R.id.toolbarBrowse)
    private val monthsSpinner: Spinner by bindView(R.id.spinnerMonths)
    //endregion

    private var clickedItem: View? = null
    /**
     * Declared before browsePageAdapter because property initializers run top to bottom and the
     * adapter is constructed with this subject; each emission carries the clicked view and its
     * item.
     */
    internal val clickSubject = PublishSubject.create<Pair<View, BrowseItem>>()
    /**
     * Starts with empty lists and is filled by the currentProduce subscription in onCreate.
     */
    internal val browsePageAdapter = BrowsePagerAdapter(
            this, listOf(), listOf(), "", clickSubject
    )

    //region Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bindView properties resolve their views on first access, so setContentView must come
        // before any of them is used; setVeggiesColors then styles the bars for page 0, which is
        // the first page shown.
        setContentView(R.layout.activity_browse)
        setVeggiesColors()

        // Set up the Browse Navigator
        viewModel.setBrowseNavigator(this)

        // Developer button opens the developer options
        developerOptions.setOnClickListener {
            viewModel.viewDeveloperOptions()
        }

        // set up the toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        logContentView("Browse", "Browse", "browse")

        viewPager.apply {
            val indicator = this@BrowseActivity.findViewById<OvalIndicatorView>(R.id.custom_indicator)

            // Disable ripple effect
            tabLayout.tabRippleColor = null
            tabLayout.setupWithViewPager(viewPager)

            // The cast fails if tabLayout's parent does not give it margin layout params; the same
            // params object is then given to the indicator, so both views share one instance and
            // both get tab_margin_dp on the left and right.
            val marginLayoutParams: ViewGroup.MarginLayoutParams =
                    tabLayout.layoutParams as ViewGroup.MarginLayoutParams
            val tabMargin = resources.getDimensionPixelSize(R.dimen.tab_margin_dp)
            marginLayoutParams.leftMargin = tabMargin
            marginLayoutParams.rightMargin = tabMargin
            indicator.layoutParams = marginLayoutParams

            // The indicator is linked to both the tab layout and the pager, after
            // setupWithViewPager has already paired those two.
            indicator.setupWithTabLayout(tabLayout)
            indicator.setupWithViewPager(viewPager)

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Only positions 0 and 1 recolour the window; any other position leaves the
                    // current colours in place.
                    when (position) {
                        0 -> setVeggiesColors()
                        1 -> setFruitsColors()
                    }
                }
            })
        }

        // Set default selection to the current month, when adapter is ready.
        // This only happens once when the activity is created, not onResume().
        val currentMonth = getCurrentCalendarMonth()
        val adapterMonths = ArrayAdapter(this,
                R.layout.spinner_item_textview, getMonthsList())

        adapterMonths.setDropDownViewResource(
                R.layout.support_simple_spinner_dropdown_item
        )
        monthsSpinner.adapter = adapterMonths
        // currentMonth is used directly as an adapter index, so it has to be a position within
        // getMonthsList().
        monthsSpinner.setSelection(currentMonth)
        monthsSpinner.onItemSelectedListener = this

        // viewProduceDetails reads clickedItem, so it is stored before the view model is asked to
        // open the produce.
        onCreateDisposables += clickSubject.subscribe {
            clickedItem = it.first
            viewModel.openProduce(it.second)
        }

        // Add browsePageAdapter to pager
        viewPager.adapter = browsePageAdapter

        // Each emission replaces both lists and the state together before a single
        // notifyDataSetChanged, and the pager is made visible on every emission.
        onCreateDisposables += viewModel.currentProduce.subscribe {
            browsePageAdapter.fruits = it.fruits
            browsePageAdapter.vegetables = it.vegetables
            browsePageAdapter.currState = it.state
            browsePageAdapter.notifyDataSetChanged()
            viewPager.visibility = View.VISIBLE
        }

    }

    /**
     * position is the spinner index; it is turned into a month name for the analytics event and
     * also passed unchanged to getProduceMonth.
     */
    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val month = getStringMonth(position)
        logCustomEvent("Current Month Changed to $month")
        viewModel.getProduceMonth(position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Each known menu id is forwarded to the view model; every item, handled or not, is still
     * passed to the superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.info_item -> viewModel.openAbout()
            R.id.location_item -> viewModel.openLocationSearch()
            R.id.search_item -> viewModel.openSearch()
        }
        return super.onOptionsItemSelected(item)
    }

    //endregion

    //region Private methods
    private fun setFruitsColors() {
        window.apply {
            // The system bar background flag must be set for statusBarColor to take effect; the
            // pink status bar pairs with the pink app bar gradient used for the fruits page.
            clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(baseContext, R.color.light_pink)
        }

        findViewById<AppBarLayout>(R.id.appbarLayout)?.background =
                ContextCompat.getDrawable(baseContext, R.drawable.pink_gradient)
        window.setBackgroundDrawableResource(R.color.white)
    }

    private fun setVeggiesColors() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(baseContext, R.color.light_green)
        }

        findViewById<AppBarLayout>(R.id.appbarLayout)?.background =
                ContextCompat.getDrawable(baseContext, R.drawable.green_gradient)
        window.setBackgroundDrawableResource(R.color.white)
    }
    //endregion

    //region Navigator Methods
    override fun viewProduceDetails(produceId: Int) {
        // The detail screen is opened with a scene transition from the ivProduce view inside the
        // last clicked row, matched by the shared transition name string; the launch happens
        // inside the null check on that image.
        val intent = ProduceDetailActivity.getLaunchIntent(this, produceId)
        val transitionName = getString(R.string.iv_produce_transition)
        val clickedImageView = clickedItem?.findViewById<View>(R.id.ivProduce)
        if (clickedImageView != null) {
            val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, clickedImageView, transitionName)
            startActivity(intent, options.toBundle())
        }
    }

    override fun viewDeveloperOptions() {
        startActivity(DeveloperActivity.getLaunchIntent(this))
    }

    override fun viewSearchScreen() {
        startActivity(SearchActivity.getLaunchIntent(this))
    }

    override fun viewLocationSearchScreen() {
        startActivity(LocationSearchActivity.getLaunchIntent(this, false))
    }

    override fun viewAboutScreen() {
        startActivity(AboutActivity.getLaunchIntent(this))
    }

    //endregion
}
