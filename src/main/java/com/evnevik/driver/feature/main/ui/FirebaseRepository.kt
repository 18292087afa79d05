/*
 * Forwards a device token to DriverRepository on the caller's scope without waiting for it. The
 * update's result is not passed back, and the update is cancelled with the scope.
 */
package com.evnevik.driver.feature.main.ui

import com.evnevik.driver.data.repository.driver.DriverRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends the device's Firebase token to the backend. */
class FirebaseRepository(private val driverRepository: DriverRepository, private val scope: CoroutineScope) {
    fun registerToken(token: String) {
        scope.launch { driverRepository.updateDeviceToken(token) }
    }
}
