package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData

/** Whether the device has a connection to the internet, while observed. */
class NetworkStatus(context: Context) : LiveData<Boolean>() {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = postValue(true)

        override fun onLost(network: Network) = postValue(isConnected())
    }

    private fun isConnected() =
        connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    override fun onActive() {
        postValue(isConnected())
        connectivity.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        connectivity.unregisterNetworkCallback(callback)
    }
}
