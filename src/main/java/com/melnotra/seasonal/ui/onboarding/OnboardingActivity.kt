/*
 * Runs the first onboarding screen. The screen stays hidden until the view model emits on
 * showOnboardingSubject. The Get Started button reports completion to the view model. When
 * goToLocationPermissionsSubject emits, the location permissions screen is started and this one is
 * finished. Both subscriptions are kept in onCreateDisposables.
 */
package com.melnotra.seasonal.ui.onboarding

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.melnotra.seasonal.R
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.logCustomEvent
import com.melnotra.seasonal.viewmodel.OnboardingViewModel

import io.reactivex.rxkotlin.plusAssign

import kotterknife.bindView

import org.koin.android.ext.android.inject

class OnboardingActivity : BaseActivity() {

    private val viewModel: OnboardingViewModel by inject()

    private val getStartedButton: Button by bindView(R.id.bGettingStarted)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // The window stays invisible until the view model signals that onboarding should be shown.
        setVisible(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        getStartedButton.setOnClickListener {
            logCustomEvent("Get Started Button Pressed.")
            viewModel.onboardingCompleted()
        }

        onCreateDisposables += viewModel.showOnboardingSubject.subscribe{
            setVisible(true)
        }

        onCreateDisposables += viewModel.goToLocationPermissionsSubject.subscribe {
            startActivity(LocationPermissionsActivity.getLaunchIntent(this))
            // Finishing removes onboarding from the back stack, so Back from the permissions
            // screen does not return here.
            finish()
        }
    }
}
