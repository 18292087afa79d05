/*
 * Timer task that, on each run, takes the splash activity's SplashViewModel and launches
 * SplashViewModel$getOngoingShift$1 for it.
 */
package com.evnevik.driver.app.ui.splash;

import splash.SplashViewModel;

import java.util.TimerTask;

public final class OngoingShiftTask extends TimerTask {
    public final SplashActivity activity;

    public OngoingShiftTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The cast throws a ClassCastException if the delegate yields anything other than a
        // SplashViewModel.
        SplashViewModel viewModel = (SplashViewModel) activity.viewModelDelegate.getValue();
        // Launch the ongoing-shift lookup in the view model's coroutine scope.
        kotlinx.coroutines.a_2.b(androidx.lifecycle.h_2.j(viewModel), null, null,
                new SplashViewModel$getOngoingShift$1(viewModel, null), 3);
    }
}
