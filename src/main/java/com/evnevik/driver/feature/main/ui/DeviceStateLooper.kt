package com.evnevik.driver.feature.main.ui

import kotlinx.coroutines.delay

// Refreshes the device state every two seconds until the scope is cancelled.
internal suspend fun MainViewModel.deviceStateLooperWork() {
    // The first refresh waits one interval; the loop never exits on its own and ends only when the
    // calling scope is cancelled.
    delay(2000L)
    while (true) {
        deviceStateMonitor.postValue(null)
        delay(2000L)
    }
}
