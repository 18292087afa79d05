package update.result

import android.app.Activity
import androidx.activity.result.ActivityResult
import com.evnevik.driver.feature.update.ui.UpdateActivity
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener
import search.trackEvent

class UpdateResultCallback(val activity: UpdateActivity) : ActivityResultCallback<ActivityResult>, OnFailureListener {

    /**
     * Each known result code maps to one tracking event; any other code is ignored.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                activity.trackEvent("forced_update_successful", null)
            }
            Activity.RESULT_CANCELED -> {
                activity.trackEvent("forced_update_cancelled", null)
            }
            // result code reported when the in-app update fails
            1 -> {
                activity.trackEvent("forced_update_error", null)
            }
            else -> Unit
        }
    }

    /**
     * When the update flow cannot start, the store page is opened first so the driver can still
     * update, then the failure is tracked.
     */
    override fun onFailure(exception: Exception) {
        activity.openPlayStore()
        activity.trackEvent("forced_update_start_failure", null)
    }
}
