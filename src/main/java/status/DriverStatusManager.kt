package status

import android.content.Context

/** The driver's current shift and vehicle type, as the app last set them. */
class DriverStatusManager(val context: Context) {
    var shiftId: String? = null
    var vehicleType: String? = null
    var status: String? = null
        private set

    fun setStatus(status: String) {
        this.status = status
    }
}
