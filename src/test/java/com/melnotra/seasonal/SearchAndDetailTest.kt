/*
 * Drives SearchActivity and ProduceDetailActivity through AppTest's launch, idle and texts
 * helpers, then checks row texts, view visibilities, the opened intent's produce id extra, toasts
 * and finishing. Search tests first save a state and launch BrowseActivity. Detail tests build
 * their intent with ProduceDetailActivity.getLaunchIntent. One test skips the screens and queries
 * ProduceSource straight from Koin. The fixed expectations, such as NY's rows for "AN" or id 12
 * for the first peach result, rest on the produce data the tests run against.
 */
package com.melnotra.seasonal

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.detail.ProduceDetailActivity
import com.melnotra.seasonal.ui.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/**
 * A tall screen, 400dp wide and 1600dp high, lets RecyclerView lay out more rows at once, because
 * it only creates views for rows that fit.
 */
@Config(qualifiers = "w400dp-h1600dp")
class SearchAndDetailTest : AppTest() {

    // Search is opened from Browse, which has loaded the saved state's data.
    private fun searchIn(state: String): SearchActivity {
        saveState(state)
        launch(BrowseActivity::class.java)
        return launch(SearchActivity::class.java)
    }

    private fun type(activity: SearchActivity, text: String) {
        // With submit set to false, only the query text changes, so the activity must react to
        // text changes alone. idle() is then called before the caller reads any view.
        activity.findViewById<SearchView>(R.id.searchView).setQuery(text, false)
        idle()
    }

    private fun visibility(activity: SearchActivity, id: Int) = activity.findViewById<View>(id).visibility

    private fun detail(id: Int) = launch(ProduceDetailActivity::class.java, ProduceDetailActivity.getLaunchIntent(app, id))

    @Test
    fun typingListsTheStatesMatchingProduceVegetablesFirst() {
        val activity = searchIn("NY")

        type(activity, "AN")

        // "AN" matches "Green Beans" and "Oranges" through a lowercase "an", so matching ignores
        // case and finds the text anywhere in the name. Green Beans shows NY's months, while
        // Oranges shows the not-grown line and comes second.
        assertEquals(listOf("Green Beans", "JUL - SEP", "Oranges", "Not grown in this state"),
            texts(activity.findViewById(R.id.rvSearchResults)))
    }

    @Test
    fun clearingTheTextHidesListAndNoResults() {
        val activity = searchIn("CA")
        type(activity, "an")

        type(activity, "")

        // An empty query hides both views as INVISIBLE, whereas a query with no matches below
        // makes the list GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.rvSearchResults))
        assertEquals(View.INVISIBLE, visibility(activity, R.id.layoutNoSearchResults))
    }

    @Test
    fun textMatchingNothingShownShowsNoResults() {
        val activity = searchIn("CA")

        // Quince is flagged display false.
        type(activity, "quince")

        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutNoSearchResults))
        assertEquals(View.GONE, visibility(activity, R.id.rvSearchResults))
    }

    @Test
    fun tappingAResultOpensItsDetail() {
        val activity = searchIn("CA")
        type(activity, "peach")

        // Row 0 is the first laid-out result for "peach", and its produce is expected to have id
        // 12.
        activity.findViewById<RecyclerView>(R.id.rvSearchResults).getChildAt(0).performClick()

        val intent = assertOpened(activity, ProduceDetailActivity::class.java)
        // The extra key is written out literally here, so it must stay equal to the key
        // ProduceDetailActivity reads.
        assertEquals(12, intent.getIntExtra("com.melnotra.seasonal.PRODUCE_ID", 0))
    }

    @Test
    fun blankTextFindsNothing() {
        val produce = GlobalContext.get().koin.get<ProduceSource>()

        // A query of only spaces gives an empty list as its first emission, so blank input matches
        // nothing rather than everything.
        assertEquals(listOf<Any>(), produce.getFilteredItems("  ").blockingFirst())
    }

    @Test
    fun detailShowsTheItem() {
        val activity = detail(9)

        assertEquals(listOf("Strawberries", "Fruit", "MAR - AUG", "Sweet red berries, among the first fruits of the year."),
            texts(activity.findViewById(R.id.linearLayoutDetail)))
        val image = activity.findViewById<ImageView>(R.id.ivDetailProduce).drawable
        // shadowOf reports which resource the drawable was created from, here the placeholder
        // image.
        assertEquals(R.drawable.img_placeholder, shadowOf(image).createdFromResId)
    }

    @Test
    fun upClosesTheDetail() {
        val activity = detail(9)

        // The home id is the one the action bar's up button sends.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))

        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnknownIdShowsAToastAndCloses() {
        // 999 is taken as an id with no produce: the activity shows the
        // could_not_load_produce_details toast and finishes.
        val activity = detail(999)

        assertEquals(app.getString(R.string.could_not_load_produce_details), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
