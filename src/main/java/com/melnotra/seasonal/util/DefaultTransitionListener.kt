/*
 * Implements every TransitionListener callback as an empty body; because the class is open, a
 * subclass overrides only the callbacks it needs.
 */
package com.melnotra.seasonal.util

import android.transition.Transition

open class DefaultTransitionListener : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionStart(transition: Transition) {}
}
