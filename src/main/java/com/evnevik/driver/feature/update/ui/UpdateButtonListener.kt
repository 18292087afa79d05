package com.evnevik.driver.feature.update.ui

import search.AnalyticsTracker
import android.view.View
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import update.result.UpdateResultCallback

class UpdateButtonListener(private val activity: UpdateActivity) : View.OnClickListener {


    /**
     * Each click makes a fresh manager and queries update info again.
     */
    override fun onClick(view: View?) {
        AnalyticsTracker.logEvent(activity, "forced_update_start", null)
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val listener =
            UpdateFlowResultHandler(
                updateManager = appUpdateManager,
                activity = activity
            )

        // Success decides between the in-app flow and the store; failure goes to the result
        // callback.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener(listener)
            .addOnFailureListener(UpdateResultCallback(activity))
    }
}
