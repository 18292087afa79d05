package mainscreen

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.booking.ui2.ServiceBinder
import com.evnevik.driver.feature.main.ui.MainActivity

/**
 * Kind 0 binds the main activity to the driver service.
 */
class ServiceConnectionImpl(val target: Any, val kind: Int) : ServiceConnection {
    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
        when (kind) {
            0 -> {
                val serviceBinder = binder as ServiceBinder
                val activity = target as MainActivity
                val service = serviceBinder.service
                // The service is stored before onClientBound so the activity can reach it during
                // that call.
                activity.driverOnlineService = service
                service?.onClientBound()
                // The bound client count is raised after the activity reference is set; the
                // activity lowers it in onDestroy.
                activity.driverOnlineService?.let { it.bindCount++ }
            }
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        when (kind) {
            0 -> {
                (target as MainActivity).driverOnlineService = null
            }
        }
    }
}
