// Stand-in for Answers, the analytics part of Crashlytics, which no package registry serves.
// Nothing is sent anywhere: each event is written to Logcat with its attributes.
package com.crashlytics.android.answers

import android.util.Log

class Answers private constructor() {
    fun logCustom(event: CustomEvent) = log(event)

    fun logSearch(event: SearchEvent) = log(event)

    fun logContentView(event: ContentViewEvent) = log(event)

    private fun log(event: AnswersEvent<*>) {
        Log.i("Answers", "${event.javaClass.simpleName} ${event.attributes}")
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }
}

abstract class AnswersEvent<T : AnswersEvent<T>> {
    val attributes = linkedMapOf<String, String>()

    @Suppress("UNCHECKED_CAST")
    protected fun put(key: String, value: String): T {
        attributes[key] = value
        return this as T
    }
}

class CustomEvent(name: String) : AnswersEvent<CustomEvent>() {
    init {
        put("name", name)
    }
}

class SearchEvent : AnswersEvent<SearchEvent>() {
    fun putQuery(query: String) = put("query", query)
}

class ContentViewEvent : AnswersEvent<ContentViewEvent>() {
    fun putContentName(name: String) = put("contentName", name)

    fun putContentType(type: String) = put("contentType", type)

    fun putContentId(id: String) = put("contentId", id)
}
