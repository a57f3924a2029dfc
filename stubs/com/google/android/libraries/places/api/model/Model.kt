// Stand-in for the Google Places SDK's model classes (com.google.android.libraries.places.api.model),
// which no package registry serves. Only the members the app calls are here.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import java.util.UUID

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

enum class TypeFilter { CITIES }

/**
 * One predicted place. A given style is set on the part of the text that matched the query.
 */
class AutocompletePrediction(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String,
    private val matchedLength: Int
) {
    fun getPrimaryText(style: CharacterStyle?) = styled(primaryText, style)

    fun getSecondaryText(style: CharacterStyle?) = SpannableString(secondaryText)

    fun getFullText(style: CharacterStyle?) = styled("$primaryText, $secondaryText", style)

    private fun styled(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        if (style != null && matchedLength > 0) setSpan(CharacterStyle.wrap(style), 0, matchedLength, 0)
    }
}
