/*
 * Shows the about screen: a white window with dark status bar icons, a toolbar with an Up arrow,
 * and a description whose inserted name is coloured and bolded. Four text views open, in turn, a
 * website, a privacy page, an email composer and the acknowledgements screen. Each tap is logged
 * through logCustomEvent before its intent is started. Up and the toolbar home item both lead to
 * the same back navigation.
 */
package com.melnotra.seasonal.ui.about

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.melnotra.seasonal.R
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.logContentView
import com.melnotra.seasonal.ui.common.logCustomEvent
import kotterknife.bindView

class AboutActivity : BaseActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras, so callers can start this screen from any
         * Context.
         */
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }

    /**
     * bindView looks each view up lazily on first access, so none of these may be touched before
     * setContentView in onCreate.
     */
    private val toolbar: Toolbar by bindView(R.id.toolbarProduceAbout)
    private val appbarLayoutAbout: AppBarLayout by bindView(R.id.appbarLayoutAbout)
    private val tvDescription: TextView by bindView(R.id.tvDescriptionAbout)
    private val tvWebsite: TextView by bindView(R.id.tvWebsite)
    private val tvFeedback: TextView by bindView(R.id.tvFeedback)
    private val tvAcknowledgements: TextView by bindView(R.id.tvAcknowledgements)
    private val tvPrivacy: TextView by bindView(R.id.tvPrivacyPolicy)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(
                baseContext, android.R.color.white)
        // The light status bar flag exists only from API 23. It makes the status bar icons dark so
        // they stay visible on the white bar set just above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.activity_about)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Raises the app bar above its sibling views so that any overlapping content is drawn
        // beneath it.
        appbarLayoutAbout.bringToFront()

        logContentView( "About", "About", "about")

        val aboutVelos = resources.getString(R.string.about_velos)
        val melnoTra = resources.getString(R.string.velos_mobile)
        // SPANNABLE makes the TextView keep a Spannable buffer, and the cast on the next line
        // depends on that.
        tvDescription.setText(String.format(aboutVelos, melnoTra),
                TextView.BufferType.SPANNABLE)
        val spannable = tvDescription.text as Spannable
        // The span range comes from the unformatted string, so it matches the inserted name only
        // when the first "%" is the placeholder. For example, "by %s" with the name "Ann Lee"
        // gives start 3 and end 10, which covers exactly "Ann Lee" in "by Ann Lee". If there is no
        // "%", start is -1 and setSpan throws.
        val start = aboutVelos.indexOf("%")
        val end = start + melnoTra.length
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.velos_red)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvWebsite.setOnClickListener {
            logCustomEvent("Link to Developer Website")
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.velos_website)))
            startActivity(intent)
        }
        tvPrivacy.setOnClickListener {
            logCustomEvent("Link to Privacy Policy")
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(resources.getString(R.string.privacy_url)))
            startActivity(intent)
        }
        tvFeedback.setOnClickListener {
            logCustomEvent("Link to Feedback")
            // ACTION_SEND with type text/plain lets the user pick any app that accepts plain-text
            // shares, with the recipient and subject already filled in.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL,
                    arrayOf("feedback@app.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Seasonal")
            startActivity(intent)
        }
        tvAcknowledgements.setOnClickListener {
            logCustomEvent("Link to Acknowledgements")
            startActivity(AcknowledgementsActivity.getLaunchIntent(this))

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is treated as Back, so it returns to whichever screen launched this one rather than
        // to a declared parent. Returning true marks the navigation as handled.
        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the window background is white each time the activity
        // becomes visible.
        window.setBackgroundDrawableResource(R.color.white)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The toolbar's home arrow arrives with the id android.R.id.home. It is consumed here
            // and sent to the same back handling as Up, while any other item goes to the default
            // handling.
            item.itemId == android.R.id.home -> {
                onSupportNavigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
