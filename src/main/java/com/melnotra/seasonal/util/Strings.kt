/*
 * Turns underscore-separated words into spaced title case, e.g. "best_of_summer" becomes "Best of
 * Summer".
 */
package com.melnotra.seasonal.util

fun String.toTitleCase(): String {
    return split("_").joinToString(" ") { word ->
        when (word) {
            "of" -> "of"
            else -> word.capitalize()
        }
    }
}
