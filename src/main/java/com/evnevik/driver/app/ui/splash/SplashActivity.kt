package com.evnevik.driver.app.ui.splash

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.BaseLocaleActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import r1.c_2
import Z.e_2
import java.util.Timer
import kotlin.concurrent.schedule

@AndroidEntryPoint
class SplashActivity : BaseLocaleActivity() {

    private val viewModelDelegate by viewModels<SplashViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        val splashScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            c_2(this)
        } else {
            e_2(this)
        }

        splashScreen.v()
        // setupViewModel runs super.onCreate, so the splash object is built and v() is called
        // before the base onCreate.
        setupViewModel(savedInstanceState)

        lifecycleScope.launch {
            // Collection stops when the activity is destroyed and restarts each time it is created
            // again.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModelDelegate.uiState.collect { navigatePerState(it) }
            }
        }
        // The splash screen is not kept on screen
        splashScreen.A {
            return@A false
        }
    }

    private fun setupViewModel(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    private fun navigatePerState(state: SplashState) {
        if (state.event == SplashEvent.NavigateToLogin) {
            navigateToLogin(this)
        } else if (state.event == SplashEvent.NavigateToDriver) {
            // Clears every task sharing this affinity, so back does not return to the splash.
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
