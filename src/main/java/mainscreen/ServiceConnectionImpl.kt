package mainscreen

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.booking.ui2.ServiceBinder
import com.evnevik.driver.feature.main.ui.MainActivity
import remoteservice.BinderConnectedTask
import remoteservice.ConnectionTask
import remoteservice.ServiceClient

/**
 * Kind 0 binds the main activity to the driver service; any other kind forwards events to a
 * service client on its handler thread.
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
                // The bound client count is raised after the activity reference is set; it is
                // never lowered here.
                activity.driverOnlineService?.let { it.boundClients++ }
            }

            else -> {
                val client = target as ServiceClient
                client.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", componentName)
                // Work is posted to the client handler so it runs on that thread, not the binder
                // callback thread.
                client.handler().post(BinderConnectedTask(this, binder))
            }
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        when (kind) {
            0 -> {
                (target as MainActivity).driverOnlineService = null
            }

            else -> {
                val client = target as ServiceClient
                client.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName)
                client.handler().post(ConnectionTask(this, 1))
            }
        }
    }
}
