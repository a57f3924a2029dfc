/*
 * Runs the onboarding step that asks for coarse location access. The Allow button checks
 * hasPermissions on the view model. If access is granted, it asks the view model for its current
 * state; otherwise it opens the system dialog, whose answer arrives in onRequestPermissionsResult
 * and either continues the same way or falls back to manual input. The view model then decides
 * where to go through its subjects: either the browse screen, which replaces this one, or the
 * location search screen, opened for a result. A successful search closes this screen too.
 */
package com.melnotra.seasonal.ui.onboarding

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.google.android.material.snackbar.Snackbar
import com.melnotra.seasonal.R
import com.melnotra.seasonal.ui.browse.BrowseActivity
import com.melnotra.seasonal.ui.common.BaseActivity
import com.melnotra.seasonal.ui.common.logCustomEvent
import com.melnotra.seasonal.ui.search.LocationSearchActivity
import com.melnotra.seasonal.viewmodel.LocationPermissionsViewModel

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import kotterknife.bindView

import org.koin.android.ext.android.inject

class LocationPermissionsActivity : BaseActivity() {

    /**
     * onRequestPermissionsResult compares against this code to recognise this screen's prompt. Any
     * other code is passed to the superclass.
     */
    private val PERMISSIONS_LOCATION_REQUEST_CODE = 1

    private val locationPermissionsViewModel: LocationPermissionsViewModel by inject()

    private val allowPermissionsButton: Button by bindView(R.id.bAllowPermissions)
    private val skipButton: TextView by bindView(R.id.tvSkip)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_permissions)
        // The window stays invisible until showLocationPermissionsSubject emits. If the view model
        // sends the user straight on to another screen, this one is never seen.
        setVisible(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists only from API 23, so older versions keep the
            // default status bar icons.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        skipButton.setOnClickListener({
            logCustomEvent("Location Skip Button Pressed.")
            // Skipping leads to the same manual-input path as a denied permission.
            locationPermissionsViewModel.useManualLocationInput()
        })

        // Check the existing permissions first, and prompt for the system permission if missing
        allowPermissionsButton.setOnClickListener {
            // Each tap subscribes again to hasPermissions. Every emitted value either continues as
            // if access were granted or opens the system dialog, and an error shows a
            // connection-failed snackbar.
            locationPermissionsViewModel.hasPermissions.subscribeBy(
                onError = {
                    Snackbar.make(allowPermissionsButton, R.string.connection_failed, Snackbar.LENGTH_LONG).show()
                },
                onNext = { hasPermissions ->
                    if (hasPermissions) {
                        // Permissions have been granted
                        locationPermissionsViewModel.requestCurrentStateFromViewmodel()
                    } else {
                        // We need system permissions, lets prompt for them
                        ActivityCompat.requestPermissions(this@LocationPermissionsActivity,
                                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                                PERMISSIONS_LOCATION_REQUEST_CODE)
                    }
                }
            )
        }

        onCreateDisposables += locationPermissionsViewModel.showLocationPermissionsSubject.subscribe{
            setVisible(true)
        }

        // take(1) lets only the first emission open the browse screen. This screen is then
        // finished so Back does not return to it.
        onCreateDisposables += locationPermissionsViewModel.goToBrowseSubject.take(1).subscribe {
            startActivity(BrowseActivity.getLaunchIntent(this))
            finish()
        }

        onCreateDisposables += locationPermissionsViewModel.goToLocationSearchScreenSubject.subscribe {
            // Opened for a result with request code 1, which onActivityResult checks for.
            startActivityForResult(LocationSearchActivity.getLaunchIntent(this, true), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the search request closes this screen. A cancelled search leaves
        // the user back here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
            // A location was selected in the search screen
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_LOCATION_REQUEST_CODE -> {
                // An empty results array counts as a denial, as does any result other than granted
                // for the one permission requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    logCustomEvent("Location Permission Granted.")
                    locationPermissionsViewModel.requestCurrentStateFromViewmodel()
                } else {
                    // Permission was not granted, fall back to manual location input
                    logCustomEvent("Location Permission Denied.")
                    // After a denial the user picks a location by hand instead of by location
                    // access.
                    locationPermissionsViewModel.useManualLocationInput()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        /**
         * Starts this screen with no extras.
         */
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, LocationPermissionsActivity::class.java)
        }
    }
}
