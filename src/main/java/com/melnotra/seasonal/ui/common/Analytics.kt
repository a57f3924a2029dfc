/*
 * Thin top-level wrappers that report custom, search and content-view events to the Crashlytics
 * Answers singleton, building a new event object on each call from the given strings.
 */
package com.melnotra.seasonal.ui.common

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.SearchEvent

fun logCustomEvent(eventName: String) {
    Answers.getInstance().logCustom(CustomEvent(eventName))
}

fun logSearchEvent(query: String) {
    Answers.getInstance().logSearch(SearchEvent().putQuery(query))
}

fun logContentView(contentName: String, contentType: String, contentId: String) {
    Answers.getInstance().logContentView(ContentViewEvent().putContentName(contentName).putContentType(contentType).putContentId(contentId))
}
