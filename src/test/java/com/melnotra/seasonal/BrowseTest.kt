/*
 * Drives the browse screen: the month and state it opens on, the two tabs' headers and rows, the
 * empty-tab view, month changes, the colors and indicator that follow the selected tab, and the
 * menu and row clicks. The state is chosen by saving it before launch, and the month through the
 * spinner. The tests read both pages' adapters and laid-out rows directly.
 */
package com.melnotra.seasonal

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.melnotra.seasonal.ui.about.AboutActivity
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.browse.BrowseVegetablesAdapter
import com.melnotra.seasonal.ui.browse.OvalIndicatorView
import com.melnotra.seasonal.ui.detail.DeveloperActivity
import com.melnotra.seasonal.ui.detail.ProduceDetailActivity
import com.melnotra.seasonal.ui.search.LocationSearchActivity
import com.melnotra.seasonal.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * The 1600dp height lets the RecyclerView lay out every row. At a normal height, rows below the
 * fold would not exist as children and texts() would miss them.
 */
@Config(qualifiers = "w400dp-h1600dp")
class BrowseTest : AppTest() {

    /**
     * The state must be saved before launch because it is read while the activity starts. A null
     * month leaves the spinner where the activity put it.
     */
    private fun browse(state: String, month: Int? = null): BrowseActivity {
        saveState(state)
        val activity = launch(BrowseActivity::class.java)
        if (month != null) pickMonth(activity, month)
        return activity
    }

    /**
     * idle() runs what the selection queued on the main looper, so the reloaded lists are bound
     * before the caller checks them.
     */
    private fun pickMonth(activity: BrowseActivity, month: Int) {
        activity.findViewById<Spinner>(R.id.spinnerMonths).setSelection(month)
        idle()
    }

    /**
     * Only pages the ViewPager has created are its children. With two tabs both exist, but their
     * child order is not tied to tab order.
     */
    private fun pages(activity: BrowseActivity): List<View> {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        return (0 until pager.childCount).map { pager.getChildAt(it) }
    }

    /**
     * Tells the tabs apart by the header item's isVegetables flag; first() throws if neither page
     * matches.
     */
    private fun page(activity: BrowseActivity, vegetables: Boolean) = pages(activity).first {
        val adapter = it.findViewById<RecyclerView>(R.id.rvProduce).adapter as BrowseVegetablesAdapter
        adapter.inSeasonForHeaderItem.isVegetables == vegetables
    }

    private fun color(id: Int) = ContextCompat.getColor(app, id)

    /**
     * The spinner must start on the device's current month, and the adapter's state must be the
     * file name for the saved abbreviation.
     */
    @Test
    fun opensOnTheCurrentMonthAndTheSavedState() {
        val activity = browse("NY")

        assertEquals(Calendar.getInstance().get(Calendar.MONTH),
            activity.findViewById<Spinner>(R.id.spinnerMonths).selectedItemPosition)
        assertEquals("new_york", activity.browsePageAdapter.currState)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewPager).visibility)
    }

    @Test
    fun tabsListTheMonthsProduceUnderTheirHeaders() {
        val activity = browse("CA", Calendar.SEPTEMBER)

        val vegetables = page(activity, vegetables = true)
        // New items appear twice, once under the What's new header and again in the full in-season
        // list, and each row is followed by its season text. With Quince hidden the fruits have
        // nothing new, so their list starts at the In season header.
        assertEquals(listOf("What's new in California", "Brussels Sprouts", "JAN - FEB | SEP - DEC",
            "Pumpkin", "SEP - NOV", "In season for California", "Tomato", "JUN - OCT",
            "Brussels Sprouts", "JAN - FEB | SEP - DEC", "Pumpkin", "SEP - NOV", "Basil", "JUN - SEP",
            "Green Beans", "JUN - SEP", "Almonds", "AUG - OCT"), texts(vegetables))
        // Quince is in season and new, but flagged display false.
        val fruits = page(activity, vegetables = false)
        assertEquals(listOf("In season for California", "Apples", "AUG - NOV", "Peaches", "JUN - SEP"), texts(fruits))

        // Only the state name in each header is colored: green on the vegetable tab, pink on the
        // fruit tab.
        val vegetableHeader = vegetables.findViewById<TextView>(R.id.tvWhatsNew).text as Spanned
        val green = vegetableHeader.getSpans(0, vegetableHeader.length, ForegroundColorSpan::class.java).single()
        assertEquals(color(R.color.inseason_text_green), green.foregroundColor)
        assertEquals("California", vegetableHeader.subSequence(
            vegetableHeader.getSpanStart(green), vegetableHeader.getSpanEnd(green)).toString())
        val fruitHeader = fruits.findViewById<TextView>(R.id.tvWhatsNew).text as Spanned
        assertEquals(color(R.color.inseason_text_pink),
            fruitHeader.getSpans(0, fruitHeader.length, ForegroundColorSpan::class.java).single().foregroundColor)

        // The row image is checked through the resource id Robolectric records for a drawable.
        val image = fruits.findViewById<ImageView>(R.id.ivProduce).drawable
        assertEquals(R.drawable.img_placeholder, shadowOf(image).createdFromResId)
    }

    /**
     * New York in January has nothing in season on either tab, so both pages must hide the list
     * and show the growing view instead.
     */
    @Test
    fun aTabWithNothingInSeasonShowsStuffGrowing() {
        val activity = browse("NY", Calendar.JANUARY)

        for (page in pages(activity)) {
            assertEquals(View.GONE, page.findViewById<View>(R.id.rvProduce).visibility)
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutStuffGrowing).visibility)
        }
    }

    /**
     * A month change must replace both tab lists, so the fruit page's rendered texts are checked
     * too, not just the adapter.
     */
    @Test
    fun pickingAnotherMonthReloadsBothTabs() {
        val activity = browse("NY", Calendar.JUNE)
        assertEquals(listOf("Asparagus", "Kale"), activity.browsePageAdapter.vegetables.map { it.name })

        pickMonth(activity, Calendar.NOVEMBER)

        assertEquals(listOf("Kale", "Brussels Sprouts"), activity.browsePageAdapter.vegetables.map { it.name })
        assertEquals(listOf("Apples"), activity.browsePageAdapter.fruits.map { it.name })
        assertEquals(listOf("In season for New York", "Apples", "AUG - NOV"), texts(page(activity, vegetables = false)))
    }

    @Test
    fun barsAndIndicatorFollowTheTabs() {
        val activity = browse("CA", Calendar.JUNE)
        val appBar = activity.findViewById<AppBarLayout>(R.id.appbarLayout)
        val indicator = activity.findViewById<OvalIndicatorView>(R.id.custom_indicator)
        assertEquals(color(R.color.light_green), activity.window.statusBarColor)
        assertEquals(R.drawable.green_gradient, shadowOf(appBar.background).createdFromResId)

        // Half a swipe towards Fruits, then back.
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Dragging by minus half the pager width scrolls halfway to page 1: onPageScrolled reports
        // position 0 with offset 0.5, and the indicator reads 0.5. Dragging back returns it to 0,
        // so the final 1 has to come from the tab selection.
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width / 2f)
        assertEquals(0.5f, indicator.position, 0.01f)
        pager.fakeDragBy(pager.width / 2f)
        pager.endFakeDrag()

        // Selecting the fruit tab must switch the status bar and app bar gradient from green to
        // pink and move the indicator to 1; idle() lets the resulting page change reach the
        // listeners.
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        idle()

        assertEquals(color(R.color.light_pink), activity.window.statusBarColor)
        assertEquals(R.drawable.pink_gradient, shadowOf(appBar.background).createdFromResId)
        assertEquals(1f, indicator.position, 0.01f)
    }

    @Test
    fun aStateWithoutDataFallsBackToCalifornia() {
        // TX has no data file, so the header must name the fallback state.
        val activity = browse("TX", Calendar.JUNE)

        assertEquals("What's new in California", texts(page(activity, vegetables = true)).first())
    }

    /**
     * Each menu item and the developer button must start its own screen, and the intent queue is
     * read after every click. Child 1 of the vegetable list is the first row after the header, and
     * tapping it passes that item's id in the PRODUCE_ID extra.
     */
    @Test
    fun menuButtonAndItemsOpenTheirScreens() {
        val activity = browse("CA", Calendar.JUNE)
        val shadow = shadowOf(activity)

        shadow.clickMenuItem(R.id.info_item)
        assertOpened(activity, AboutActivity::class.java)
        shadow.clickMenuItem(R.id.search_item)
        assertOpened(activity, SearchActivity::class.java)
        shadow.clickMenuItem(R.id.location_item)
        assertOpened(activity, LocationSearchActivity::class.java)
        activity.findViewById<View>(R.id.bDeveloper).performClick()
        assertOpened(activity, DeveloperActivity::class.java)

        val rows = page(activity, vegetables = true).findViewById<RecyclerView>(R.id.rvProduce)
        rows.getChildAt(1).performClick()
        val detail = assertOpened(activity, ProduceDetailActivity::class.java)
        assertEquals(2, detail.getIntExtra("com.melnotra.seasonal.PRODUCE_ID", 0))
    }
}
