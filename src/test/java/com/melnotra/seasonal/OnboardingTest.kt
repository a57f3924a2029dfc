package com.melnotra.seasonal

import android.os.Looper
import android.view.View
import android.widget.Button
import com.melnotra.seasonal.ui.onboarding.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun freshStartShowsOnboardingWithGetStarted() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val getStarted = activity.findViewById<Button>(R.id.bGettingStarted)
        assertEquals("Get started", getStarted.text.toString())
        assertEquals(View.VISIBLE, activity.window.decorView.visibility)
    }
}
