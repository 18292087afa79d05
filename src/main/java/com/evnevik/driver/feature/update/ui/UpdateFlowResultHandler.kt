/*
 * Decides what to do with Play's update info: start an immediate in-app update through the
 * activity's updateLauncher, or fall back to the store page.
 */
package com.evnevik.driver.feature.update.ui

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.Unit

internal class UpdateFlowResultHandler(
    private val updateManager: AppUpdateManager,
    private val activity: UpdateActivity
) : (AppUpdateInfo) -> Unit {
    override fun invoke(appUpdateInfo: AppUpdateInfo) {
        val isImmediateUpdateAllowed: Boolean =
            appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        // An update already in progress is resumed through the same immediate flow, whatever
        // update types are allowed.
        val isInProgressUpdateAllowed: Boolean =
            appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        if (isImmediateUpdateAllowed || isInProgressUpdateAllowed) {
            updateManager.startUpdateFlowForResult(
                appUpdateInfo,
                activity.updateLauncher,
                AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
            )
        } else {
            // Every other case lands here, for example UPDATE_AVAILABLE with only flexible updates
            // allowed, or no update available.
            activity.openPlayStore()
        }
    }
}
