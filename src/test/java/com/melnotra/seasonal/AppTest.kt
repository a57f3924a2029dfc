/*
 * Gives test classes helpers to launch activities in the running application, write the saved
 * state into default preferences, drain the main looper, and read back started intents and visible
 * texts. Koin's context is global, so it is stopped after each test; otherwise the next test's
 * application would find a graph already running.
 */
package com.melnotra.seasonal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test in the real SeasonalApplication, whose Koin graph is stopped afterwards.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @After
    fun stopApp() {
        stopKoin()
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The key is the one the app reads the last location from. commit rather than apply writes it
     * synchronously, so the value is in place before the next launch reads it.
     */
    fun saveState(state: String) = prefs.edit().putString("LastLocationPref", state).commit()

    /**
     * setup() drives the activity through create, start, resume and visible. idle() then runs
     * whatever startup queued on the main looper before the test inspects views.
     */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent = Intent(app, activityClass)): T =
        Robolectric.buildActivity(activityClass, intent).setup().get().also { idle() }

    /**
     * Takes the next started intent off the activity's queue, or null when none remain, so
     * repeated calls walk through them in order.
     */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Asserts that the activity's next started intent opens [opened], and returns that intent. */
    fun assertOpened(activity: Activity, opened: Class<*>): Intent =
        nextStarted(activity)!!.also { assertEquals(opened.name, it.component!!.className) }

    /** The visible texts under a view, in layout order. */
    fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, even through visible children. Blank texts are kept,
        // so empty text views appear as "" in asserted lists.
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
