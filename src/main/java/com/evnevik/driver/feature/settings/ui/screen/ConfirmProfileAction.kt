/*
 * Hides the confirmation dialog, then passes the profile's email and mobile number to onConfirm,
 * using an empty string for either one that is null.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.MutableState
import com.evnevik.driver.data.model.DriverProfile

private class ConfirmProfileAction(
    private val onConfirm: (email: String, phoneNumber: String) -> Unit,
    private val profile: DriverProfile,
    private val dialogVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // The dialog is hidden before the callback runs, so it stays hidden even if onConfirm
        // throws.
        dialogVisible.value = false
        onConfirm(
            profile.email ?: "",
            profile.mobileNumber ?: ""
        )
    }
}
