/*
 * Handles the update button. Each click logs forced_update_start, builds a fresh update manager
 * through createManager and requests update info. Success goes to UpdateFlowResultHandler and
 * failure goes to UpdateResultCallback.
 */
package com.evnevik.driver.feature.update.ui

import search.AnalyticsTracker
import android.content.Context
import android.view.View
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import update.result.UpdateResultCallback

class UpdateButtonListener(private val activity: UpdateActivity) : View.OnClickListener {


    override fun onClick(view: View?) {
        AnalyticsTracker.logEvent(activity, "forced_update_start", null)
        // createManager is read on every click, so replacing it affects only later clicks.
        val appUpdateManager = createManager(activity)
        val listener =
            UpdateFlowResultHandler(
                updateManager = appUpdateManager,
                activity = activity
            )

        appUpdateManager.appUpdateInfo
            .addOnSuccessListener(listener)
            .addOnFailureListener(UpdateResultCallback(activity))
    }

    companion object {
        /** Play's update manager; tests put the library's FakeAppUpdateManager here. */
        var createManager: (Context) -> AppUpdateManager = { AppUpdateManagerFactory.create(it) }
    }
}
