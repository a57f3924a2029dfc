/*
 * Shows the acknowledgements screen with the same white window, dark status bar icons and Up
 * toolbar as the about screen. Each of two text views formats a string resource around a piece of
 * link text. That link text is bolded and made tappable through withClickableSpan, and a tap opens
 * the link resource with ACTION_VIEW. LinkMovementMethod is attached to each view so that the
 * clickable spans receive taps.
 */
package com.melnotra.seasonal.ui.about

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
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
import kotterknife.bindView

class AcknowledgementsActivity : BaseActivity(){

    companion object {
        fun getLaunchIntent(context: Context): Intent{
            return Intent(context, AcknowledgementsActivity::class.java)
        }
    }

    /**
     * These use the same toolbar and app bar ids as the about screen. They are resolved lazily, so
     * they are valid only after setContentView.
     */
    private val toolbar: Toolbar by bindView(R.id.toolbarProduceAbout)
    private val appbarLayoutAbout: AppBarLayout by bindView(R.id.appbarLayoutAbout)
    private val tvPachd: TextView by bindView(R.id.tvPachd)
    private val tvWiki: TextView by bindView(R.id.tvWiki)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(baseContext, android.R.color.white)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.activity_acknowledgements)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appbarLayoutAbout.bringToFront()

        logContentView( "Acknowledgements", "About", "acknowledgements")

        val acknowledgementPachd = resources.getString(R.string.acknowledgement_pachd)
        val pachdLink = resources.getString(R.string.pachd_link)
        tvPachd.setText(String.format(acknowledgementPachd, pachdLink),
                TextView.BufferType.SPANNABLE)
        // This cast relies on the SPANNABLE buffer being stored as a SpannableString, and the
        // spans are then added in place to the text the view already shows.
        val pachdSpan = tvPachd.text as SpannableString
        // The bold range comes from the placeholder's index in the unformatted string. It covers
        // the inserted link only when the first "%" is that placeholder, because the text before
        // it is then unchanged by formatting.
        val pachdStart = acknowledgementPachd.indexOf("%")
        val pachdEnd = pachdStart + pachdLink.length
        pachdSpan.setSpan(StyleSpan(Typeface.BOLD), pachdStart, pachdEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable range is found by searching the formatted text for the link, so it falls
        // on the link's first occurrence. That matches the bold range unless the same text appears
        // earlier in the sentence.
        pachdSpan.withClickableSpan(pachdLink){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
                    resources.getString(R.string.pachd_link)))
            startActivity(intent)
        }
        // Without a link movement method the TextView never passes touches to the ClickableSpan,
        // so the link would be bold but would not respond to taps.
        tvPachd.movementMethod = LinkMovementMethod.getInstance()



        // Repeats the steps above for the second acknowledgement, using its own format string,
        // link and view.
        val acknowledgementWiki = resources.getString(R.string.acknowledgement_wiki)
        val wikiLink = resources.getString(R.string.wiki_link)
        tvWiki.setText(String.format(acknowledgementWiki, wikiLink),
                TextView.BufferType.SPANNABLE)
        val wikiSpan = tvWiki.text as SpannableString
        val wikiStart = acknowledgementWiki.indexOf("%")
        val wikiEnd = wikiStart + wikiLink.length
        wikiSpan.setSpan(StyleSpan(Typeface.BOLD), wikiStart, wikiEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        wikiSpan.withClickableSpan(wikiLink){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(
                    resources.getString(R.string.wiki_link)))
            startActivity(intent)
        }
        tvWiki.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves like Back and returns to the screen that started this one.
        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        window.setBackgroundDrawableResource(R.color.white)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The home arrow goes to the same back handling as Up, and any other menu item goes to
            // the default processing.
            item.itemId == android.R.id.home -> {
                onSupportNavigateUp()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
