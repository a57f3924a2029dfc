/*
 * Adds a ClickableSpan that runs the given lambda over the first occurrence of a substring, then
 * returns the same SpannableString so calls can be chained.
 */
package com.melnotra.seasonal.ui.about

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View

fun SpannableString.withClickableSpan(clickablePart: String, onClickListener: () -> Unit) :
        SpannableString {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = onClickListener()
    }
    // If the substring is absent, start is -1 and setSpan throws.
    val start = this.indexOf(clickablePart)
    this.setSpan(clickableSpan, start, start + clickablePart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
