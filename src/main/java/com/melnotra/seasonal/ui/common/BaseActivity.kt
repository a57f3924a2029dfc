/*
 * Base activity giving subclasses two disposable groups tied to the lifecycle: one emptied in
 * onStop, the other in onDestroy.
 */
package com.melnotra.seasonal.ui.common

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {

    protected val onCreateDisposables = CompositeDisposable()
    protected val onStartDisposables = CompositeDisposable()

    override fun onStop() {
        // clear() rather than dispose() keeps the group usable, so subscriptions added on the next
        // onStart are still tracked.
        onStartDisposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        onCreateDisposables.clear()
        super.onDestroy()
    }

}
