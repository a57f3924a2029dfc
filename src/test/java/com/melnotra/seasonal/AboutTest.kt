/*
 * Checks the About and Acknowledgements screens in launched activities: the styling spans on their
 * texts, the intents their links and buttons start, and that Up finishes them. Each click is
 * followed by one read of the activity's started-intent queue. Reads take intents off that queue
 * in order, so an unread intent from one click would be compared against the next link's
 * expectations.
 */
package com.melnotra.seasonal

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melnotra.seasonal.ui.about.AboutActivity
import com.melnotra.seasonal.ui.about.AcknowledgementsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem

class AboutTest : AppTest() {

    /**
     * Returns the characters a span covers. The cast fails if the view's text is plain rather than
     * styled, so missing styling shows up as a ClassCastException rather than a failed assertion.
     */
    private fun <T : Any> spannedText(text: CharSequence, span: T) =
        (text as Spanned).let { it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() }

    /**
     * The !! makes the test fail with a NullPointerException when the click started nothing.
     */
    private fun clickOn(activity: Activity, id: Int): Intent {
        activity.findViewById<TextView>(id).performClick()
        return nextStarted(activity)!!
    }

    /**
     * Sends the Up item straight to the activity's menu handler, without a toolbar, and requires
     * that the handler finishes the activity.
     */
    private fun assertUpCloses(activity: Activity) {
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    /**
     * single() fails on zero or on more than one span of each kind, so extra coloring or bolding
     * also breaks this test. Both the red span and the bold span must cover exactly the brand
     * name.
     */
    @Test
    fun aboutShowsTheBrandInBoldRed() {
        val text = launch(AboutActivity::class.java).findViewById<TextView>(R.id.tvDescriptionAbout).text as Spanned

        val red = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals(ContextCompat.getColor(app, R.color.velos_red), red.foregroundColor)
        assertEquals("Melnotra", spannedText(text, red))
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("Melnotra", spannedText(text, bold))
    }

    /**
     * Website and privacy must start view intents, and feedback must start a plain-text send with
     * one address and a fixed subject. The intents are read back in click order.
     */
    @Test
    fun aboutLinksOpenTheirTargets() {
        val activity = launch(AboutActivity::class.java)

        val website = clickOn(activity, R.id.tvWebsite)
        assertEquals(Intent.ACTION_VIEW, website.action)
        assertEquals("https://app.example/", website.dataString)
        assertEquals("https://app.example/privacy", clickOn(activity, R.id.tvPrivacyPolicy).dataString)

        val feedback = clickOn(activity, R.id.tvFeedback)
        assertEquals(Intent.ACTION_SEND, feedback.action)
        assertEquals("text/plain", feedback.type)
        assertArrayEquals(arrayOf("feedback@app.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Feedback for Seasonal", feedback.getStringExtra(Intent.EXTRA_SUBJECT))

        // This click opens an activity of the app, so assertOpened compares the target class name
        // instead of an action and data.
        activity.findViewById<TextView>(R.id.tvAcknowledgements).performClick()
        assertOpened(activity, AcknowledgementsActivity::class.java)
        assertUpCloses(activity)
    }

    /**
     * Each credit text must hold exactly one bold span and one clickable span, both covering the
     * link text itself. Calling the span's onClick directly stands in for a tap and must start a
     * view intent for that same link.
     */
    @Test
    fun creditLinksAreBoldAndOpenTheirLink() {
        val activity = launch(AcknowledgementsActivity::class.java)

        for ((id, link) in listOf(R.id.tvPachd to "https://app.example/pachd", R.id.tvWiki to "https://app.example/wiki")) {
            val view = activity.findViewById<TextView>(id)
            val text = view.text as Spanned
            val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
            assertEquals(Typeface.BOLD, bold.style)
            assertEquals(link, spannedText(text, bold))
            val clickable = text.getSpans(0, text.length, ClickableSpan::class.java).single()
            assertEquals(link, spannedText(text, clickable))

            clickable.onClick(view)
            val intent = nextStarted(activity)!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(link, intent.dataString)
        }
        assertUpCloses(activity)
    }
}
