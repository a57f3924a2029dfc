/*
 * Shows a header row's text with the state name substituted into its format placeholder and
 * colored green for the vegetables list or pink for fruits.
 */
package com.melnotra.seasonal.ui.browse

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.melnotra.seasonal.R
import com.melnotra.seasonal.data.model.ui.HeaderItem
import com.melnotra.seasonal.util.inflate
import com.melnotra.seasonal.util.toTitleCase

import kotterknife.bindView

class HeaderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0, @StyleRes defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * The cast assumes that the root of item_header is a HeaderItemView.
         */
        fun inflate(parent: ViewGroup): HeaderItemView = parent.context.inflate(R.layout.item_header, parent, false) as HeaderItemView
    }

    private val headerText: TextView by bindView(R.id.tvWhatsNew)

    var header: HeaderItem? = null
        set(value) {
            field = value

            // Clears the text when the header is set to null; a non-null header overwrites this
            // below.
            headerText.text = value?.text

            if (null != value) {
                val text = value.text
                val state = value.state.toTitleCase()
                // The text must hold a format placeholder for the title-cased state, and SPANNABLE
                // lets a color span be added afterwards.
                headerText.setText(String.format(text, state), TextView.BufferType.SPANNABLE)
                val spannable = headerText.text as Spannable
                // The span starts where the placeholder began and runs for the state's length.
                // Example: with the text "In season for %s" and the state "Ohio", start is 14 and
                // end is 18.
                val start = text.indexOf("%")
                val end = start + state.length
                if (value.isVegetables) {
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.inseason_text_green)),
                                      start,
                                      end,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                else {
                    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.inseason_text_pink)),
                                      start,
                                      end,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
}
