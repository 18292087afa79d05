package update.result

import android.app.Activity
import androidx.activity.result.ActivityResult
import com.evnevik.driver.feature.update.ui.UpdateActivity
import e.a_2
import j6.f_2
import search.trackEvent

class UpdateResultCallback(val activity: UpdateActivity) : a_2<ActivityResult>, f_2 {

    /**
     * Each known result code maps to one tracking event; any other code is ignored.
     */
    override fun e(result: ActivityResult) {
        when (result.t) {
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
    override fun m(exception: Exception) {
        activity.openPlayStore()
        activity.trackEvent("forced_update_start_failure", null)
    }
}
