/*
 * Shows a screen with one reset button whose click asks the injected DeveloperViewModel to reset
 * preferences; callers open it with the intent from getLaunchIntent.
 */
package com.melnotra.seasonal.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melnotra.seasonal.R
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.viewmodel.DeveloperViewModel
import kotterknife.bindView
import org.koin.android.ext.android.inject

class DeveloperActivity : BaseActivity() {

    companion object {
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DeveloperActivity::class.java)
        }
    }

    private val viewModel: DeveloperViewModel by inject()

    private val resetPreferences by bindView<View>(R.id.bResetPreferences)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)

        // The view is bound lazily by bindView, so this listener can only be attached after
        // setContentView has inflated the layout.
        resetPreferences.setOnClickListener { viewModel.resetPreferences() }
    }
}
