/*
 * Tests the city search screen and its Places client: typing lists predictions, an empty query
 * brings back the prompt, and no match or a failed call shows the no-results view. Picking a city
 * saves its state abbreviation. From onboarding the pick opens browse and returns OK; from browse
 * it only finishes, and browse shows the new state. The tall window lets every result row be laid
 * out as a child.
 */
package com.melnotra.seasonal

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.app.NavUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.onboarding.LocationPermissionsActivity
import com.melnotra.seasonal.ui.search.LocationSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@Config(qualifiers = "w400dp-h1600dp")
class LocationSearchTest : AppTest() {

    /**
     * By default the screen is opened with its own launch helper. Tests that need a real caller
     * pass the intent that caller started instead.
     */
    private fun search(intent: Intent = LocationSearchActivity.getLaunchIntent(app, true)) =
        launch(LocationSearchActivity::class.java, intent)

    /**
     * setQuery with submit false fires only the query-text listener, as typing does; idle() lets
     * the client's task result reach the list.
     */
    private fun type(activity: LocationSearchActivity, query: String) {
        activity.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
        idle()
    }

    private fun results(activity: LocationSearchActivity) = activity.findViewById<RecyclerView>(R.id.rvSearchResults)

    private fun visibility(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility

    /**
     * Rows show full place descriptions, and a broad query is capped at five rows.
     */
    @Test
    fun typingListsMatchingCitiesAtMostFive() {
        val activity = search()

        type(activity, "alb")
        assertEquals(listOf("Albany, NY, USA", "Albuquerque, NM, USA"), texts(results(activity)))

        type(activity, "san")
        assertEquals(5, results(activity).childCount)
    }

    /**
     * An unmatched query swaps the list for the no-results view, and clearing the query swaps that
     * view for the search prompt.
     */
    @Test
    fun emptyQueryPromptsAndNoMatchShowsNoResults() {
        val activity = search()

        type(activity, "zzz")
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutNoSearchResults))
        assertEquals(View.GONE, visibility(activity, R.id.rvSearchResults))

        type(activity, "")
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutSearchLocation))
        assertEquals(View.GONE, visibility(activity, R.id.layoutNoSearchResults))
    }

    /**
     * The swapped client fails every request through a failed task carrying a network
     * ApiException. Restoring the original client must bring results back on the next query, so a
     * failure must not leave the list hidden for good.
     */
    @Test
    fun aFailedSearchShowsNoResultsAndTheNextSearchListsAgain() {
        val activity = search()
        val places = activity.placesClient
        // The Places server answers with a network error.
        activity.placesClient = object : PlacesClient {
            override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest) =
                Tasks.forException<FindAutocompletePredictionsResponse>(ApiException(Status(CommonStatusCodes.NETWORK_ERROR)))
        }

        type(activity, "alb")
        assertEquals(View.VISIBLE, visibility(activity, R.id.layoutNoSearchResults))

        activity.placesClient = places
        type(activity, "alba")
        assertEquals(listOf("Albany, NY, USA"), texts(results(activity)))
    }

    /**
     * The search screen is launched with the exact intent onboarding started, so it sees whatever
     * onboarding put in it. Picking Albany must save NY, start browse, set RESULT_OK and finish.
     * Handing that result back to onboarding must make onboarding finish too.
     */
    @Test
    fun pickingACityInOnboardingSavesItsStateAndOpensBrowse() {
        val permissions = launch(LocationPermissionsActivity::class.java)
        permissions.findViewById<View>(R.id.tvSkip).performClick()
        val searchIntent = nextStarted(permissions)!!
        val activity = search(searchIntent)

        type(activity, "alb")
        results(activity).getChildAt(0).performClick()
        idle()

        assertEquals("NY", prefs.getString("LastLocationPref", null))
        assertOpened(activity, BrowseActivity::class.java)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        shadowOf(permissions).receiveResult(searchIntent, Activity.RESULT_OK, null)
        assertTrue(permissions.isFinishing)
    }

    /**
     * Opened from browse's menu, a pick must start nothing new. The existing browse activity still
     * has to show new_york without any result being handed back to it.
     */
    @Test
    fun pickingACityFromBrowseReloadsBrowse() {
        saveState("CA")
        val browse = launch(BrowseActivity::class.java)
        shadowOf(browse).clickMenuItem(R.id.location_item)
        val activity = search(nextStarted(browse)!!)

        type(activity, "alb")
        results(activity).getChildAt(0).performClick()
        idle()

        assertNull(nextStarted(activity))
        assertTrue(activity.isFinishing)
        assertEquals("new_york", browse.browsePageAdapter.currState)
    }

    @Test
    fun upGoesBackToBrowse() {
        val activity = search()

        // Up hands the manifest's parent to the framework, whose task switch Robolectric leaves out.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        // The parent is checked through NavUtils, which resolves the manifest entry, instead of
        // through a started intent.
        assertEquals(BrowseActivity::class.java.name, NavUtils.getParentActivityIntent(activity)!!.component!!.className)
    }
}
