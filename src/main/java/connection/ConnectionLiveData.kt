/*
 * Exposes internet reachability as LiveData whose value NetworkAvailabilityCallback sets through
 * setOnline. The system callback is registered only while the LiveData has active observers and is
 * removed when the last one leaves. While nothing observes, no network events are received. The
 * public networks set is emptied at each activation so entries from an earlier registration do not
 * carry over.
 */
package connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import com.evnevik.driver.R
import com.evnevik.driver.feature.booking.receiver.NetworkAvailabilityCallback
import java.net.InetSocketAddress

/**
 * True while at least one network with internet passed NetworkAvailabilityCallback's TCP probe.
 * The probe's host and port come from the system property [PROBE_PROPERTY] ("host:port"), else
 * from the resources connectivity_probe_host / connectivity_probe_port.
 */
class ConnectionLiveData(private val context: Context) : LiveData<Boolean>() {

    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networks: MutableSet<Network> = HashSet()
    private val callback = NetworkAvailabilityCallback(this)

    fun setOnline(online: Boolean) {
        // postValue can be called from the callback's thread and delivers on the main thread. When
        // several posts arrive close together, only the last one reaches observers.
        postValue(online)
    }

    fun probeAddress(): InetSocketAddress {
        val setting = System.getProperty(PROBE_PROPERTY)
        return if (setting != null) {
            // Split at the last colon: "host:8080" gives host "host" and port 8080. A port that is
            // not a number makes toInt throw NumberFormatException.
            InetSocketAddress(setting.substringBeforeLast(':'), setting.substringAfterLast(':').toInt())
        } else {
            InetSocketAddress(
                context.getString(R.string.connectivity_probe_host),
                context.resources.getInteger(R.integer.connectivity_probe_port)
            )
        }
    }

    override fun onActive() {
        networks.clear()
        val request = NetworkRequest.Builder().build()
        connectivityManager.registerNetworkCallback(request, callback)
    }

    override fun onInactive() {
        // LiveData alternates onActive and onInactive, so the single callback instance is
        // registered at most once at a time.
        connectivityManager.unregisterNetworkCallback(callback)
    }

    companion object {
        const val PROBE_PROPERTY = "evnevik.connectivityProbe"
    }
}
