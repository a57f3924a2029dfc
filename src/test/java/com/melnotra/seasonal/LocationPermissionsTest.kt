/*
 * Tests the onboarding screen that asks for coarse location, and the location source behind it.
 * With a saved state the screen forwards to browse at once. Otherwise, Allow reads the device
 * location when permission is held or asks for it, and Skip or a denial opens manual search.
 * Device location is simulated with a network-provider location plus DeviceGeocoder's shared
 * answer.
 */
package com.melnotra.seasonal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.melnotra.seasonal.data.model.state.LocationSource
import com.melnotra.seasonal.data.model.state.ProduceSource
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.onboarding.LocationPermissionsActivity
import com.melnotra.seasonal.ui.search.LocationSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Locale

/**
 * The DeviceGeocoder shadow makes every Geocoder the app creates in these tests return the
 * addresses set in deviceIsInNewYork.
 */
@Config(shadows = [DeviceGeocoder::class])
class LocationPermissionsTest : AppTest() {

    private val permission = Manifest.permission.ACCESS_COARSE_LOCATION

    /**
     * The grant is held by the whole application, so it must be made before the code checks for
     * it.
     */
    private fun grant() = shadowOf(app).grantPermissions(permission)

    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // The device is in Albany, and the geocoder names its state.
    private fun deviceIsInNewYork() {
        // The address must be in place before the location is delivered, since the state is looked
        // up from that location. idle() then runs the callbacks the location triggers.
        DeviceGeocoder.addresses = listOf(Address(Locale.US).apply { adminArea = "New York" })
        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 42.65
            longitude = -73.75
        })
        idle()
    }

    /**
     * A saved state alone is enough: the screen opens browse and finishes without any click.
     */
    @Test
    fun aSavedStateOpensBrowseAtOnce() {
        saveState("NY")

        val activity = launch(LocationPermissionsActivity::class.java)

        assertOpened(activity, BrowseActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    /**
     * With no saved state nothing starts and the screen stays open.
     */
    @Test
    fun nothingSavedShowsTheScreen() {
        val activity = launch(LocationPermissionsActivity::class.java)

        assertNull(nextStarted(activity))
        assertFalse(activity.isFinishing)
    }

    /**
     * The geocoder's full state name is what gets saved, and browse later maps it to the new_york
     * data.
     */
    @Test
    fun allowWithPermissionSavesTheDeviceStateAndOpensBrowse() {
        grant()
        val activity = launch(LocationPermissionsActivity::class.java)

        activity.findViewById<View>(R.id.bAllowPermissions).performClick()
        deviceIsInNewYork()

        assertEquals("New York", prefs.getString("LastLocationPref", null))
        assertOpened(activity, BrowseActivity::class.java)
        assertTrue(activity.isFinishing)
        assertEquals("new_york", launch(BrowseActivity::class.java).browsePageAdapter.currState)
    }

    /**
     * Without permission, Allow requests coarse location alone. The grant is made before the
     * result arrives with request code 1, since the screen then goes on to read the device
     * location.
     */
    @Test
    fun allowWithoutPermissionAsksAndGoesOnOnceGranted() {
        val activity = launch(LocationPermissionsActivity::class.java)

        activity.findViewById<View>(R.id.bAllowPermissions).performClick()
        assertEquals(permission, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        grant()
        activity.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        deviceIsInNewYork()

        assertEquals("New York", prefs.getString("LastLocationPref", null))
        assertOpened(activity, BrowseActivity::class.java)
    }

    /**
     * A denial must send the user to manual search instead of retrying the request.
     */
    @Test
    fun deniedPermissionOpensManualSearch() {
        val activity = launch(LocationPermissionsActivity::class.java)

        activity.findViewById<View>(R.id.bAllowPermissions).performClick()
        activity.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))

        assertOpened(activity, LocationSearchActivity::class.java)
    }

    @Test
    fun skipOpensManualSearch() {
        val activity = launch(LocationPermissionsActivity::class.java)

        activity.findViewById<View>(R.id.tvSkip).performClick()

        assertOpened(activity, LocationSearchActivity::class.java)
    }

    /**
     * With no permission the source emits an empty string. With CA saved, assertValues requires
     * that CA is the only value, even after the device reports New York.
     */
    @Test
    fun aSavedStateWinsOverDeviceLocationAndNoPermissionGivesNoState() {
        val locationSource = GlobalContext.get().koin.get<LocationSource>()
        assertEquals("", locationSource.getCurrentState().blockingFirst())

        grant()
        saveState("CA")
        val states = locationSource.getCurrentState().test()
        deviceIsInNewYork()

        states.assertValues("CA")
    }

    /**
     * Both subscriptions are disposed before the check, and an empty list of network-provider
     * requests means no location listener is still registered.
     */
    @Test
    fun deviceLocationStopsOnceAStateIsSavedOrTheSubscriptionEnds() {
        grant()
        val koin = GlobalContext.get().koin
        val states = koin.get<LocationSource>().getCurrentState().test()
        val produce = koin.get<ProduceSource>().getProduceByMonth(Calendar.JUNE).test()

        saveState("CA")
        deviceIsInNewYork()
        states.assertValues("CA")

        saveState("")
        states.dispose()
        produce.dispose()
        assertEquals(listOf<Any>(), shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER))
    }
}
