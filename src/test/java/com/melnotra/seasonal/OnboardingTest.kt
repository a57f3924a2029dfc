/*
 * Tests that OnboardingActivity shows its Get started button on a first launch, and that it passes
 * on to LocationPermissionsActivity and finishes once the "Onboarded" preference is true. That
 * flag is set either by clicking the button or by writing it straight into prefs before launch.
 * The last test checks that DeveloperActivity's reset button removes the flag, so onboarding shows
 * again.
 */
package com.melnotra.seasonal

import android.view.View
import android.widget.Button
import com.melnotra.seasonal.ui.detail.DeveloperActivity
import com.melnotra.seasonal.ui.onboarding.LocationPermissionsActivity
import com.melnotra.seasonal.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {

    /**
     * Onboarding counts as shown when the button reads "Get started", nextStarted gives null for
     * the activity, and the activity is not finishing.
     */
    private fun assertShowsOnboarding(activity: OnboardingActivity) {
        assertEquals("Get started", activity.findViewById<Button>(R.id.bGettingStarted).text.toString())
        assertNull(nextStarted(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun freshStartShowsOnboardingWithGetStarted() {
        assertShowsOnboarding(launch(OnboardingActivity::class.java))
    }

    @Test
    fun getStartedSavesOnboardedAndOpensLocationPermissions() {
        val activity = launch(OnboardingActivity::class.java)

        activity.findViewById<Button>(R.id.bGettingStarted).performClick()

        assertTrue(prefs.getBoolean("Onboarded", false))
        assertOpened(activity, LocationPermissionsActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterStartGoesStraightToLocationPermissions() {
        // commit() writes synchronously, so the flag is stored before launch creates the activity
        // that reads it.
        prefs.edit().putBoolean("Onboarded", true).commit()

        val activity = launch(OnboardingActivity::class.java)

        assertOpened(activity, LocationPermissionsActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun developerResetShowsOnboardingAgain() {
        prefs.edit().putBoolean("Onboarded", true).commit()
        val developer = launch(DeveloperActivity::class.java)

        developer.findViewById<View>(R.id.bResetPreferences).performClick()

        // The reset removes the key rather than setting it to false.
        assertFalse(prefs.contains("Onboarded"))
        assertShowsOnboarding(launch(OnboardingActivity::class.java))
    }
}
