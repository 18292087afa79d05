/*
 * Shows the system splash screen and leaves the choice of where to go to SplashViewModel. onCreate
 * installs the splash screen and starts collecting the view model's UI state. Each onResume
 * schedules the ongoing-shift lookup, and the event it sets opens the login or driver screen once
 * translations are loaded.
 */
package com.evnevik.driver.app.ui.splash

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.BaseLocaleActivity
import kotlinx.coroutines.launch
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import splash.SplashState
import splash.SplashViewModel
import java.util.Timer
import kotlin.concurrent.schedule

class SplashActivity : BaseLocaleActivity() {

    private val viewModelDelegate by viewModels<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        val splashScreen = installSplashScreen()
        // setupViewModel runs super.onCreate, so the splash screen is installed before the base
        // onCreate.
        setupViewModel(savedInstanceState)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModelDelegate.uiState.collect { navigatePerState(it) }
            }
        }
        // The splash screen is not kept on screen
        splashScreen.setKeepOnScreenCondition {
            return@setKeepOnScreenCondition false
        }
    }

    private fun setupViewModel(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    private fun navigatePerState(state: SplashState) {
        // Until translations are loaded, any event in the state is ignored.
        if (!state.areTranslationsLoaded) return
        if (state.event == SplashEvent.NavigateToLogin) {
            navigateToLogin(this)
        } else if (state.event == SplashEvent.NavigateToDriver) {
            // Only the driver route passes finishAllAffinityTasks in its options.
            navigateToDriver(this, options = {
                finishAllAffinityTasks()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Look up the ongoing shift after a short delay
        Timer().schedule(ONGOING_SHIFT_TASK_TIMEOUT) {
            viewModelDelegate.getOngoingShift()
        }
    }

    companion object {
        private const val ONGOING_SHIFT_TASK_TIMEOUT = 500L
    }
}
