/*
 * Wraps a Compose result launcher as a plain function, so an intent sender request can be passed
 * wherever a callback is expected.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

internal class LaunchLocationSettingsRequest(
    private val launcher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>
) : (IntentSenderRequest) -> Unit {
    override fun invoke(intentSenderRequest: IntentSenderRequest) {
        launcher.launch(intentSenderRequest)
    }
}
