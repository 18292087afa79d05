/*
 * Keeps a ConnectionLiveData's online flag in step with networks that can really reach the
 * internet. A network with the internet capability is probed off the callback thread with a TCP
 * connection to the live data's probe address. Only a successful probe adds it to the shared
 * networks collection and sets the flag, on the main thread. Losing a network removes it and
 * recomputes the flag, which stays online while any probed network remains.
 */
package com.evnevik.driver.feature.booking.receiver

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import connection.ConnectionLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetSocketAddress

class NetworkAvailabilityCallback(val liveData: ConnectionLiveData) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        val networkCapabilities = liveData.connectivityManager.getNetworkCapabilities(network)
        networkCapabilities?.run {
            val hasConnectivity = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            if (hasConnectivity) {
                CoroutineScope(Dispatchers.IO).launch {
                    // the network only counts as online once a short TCP connection succeeds
                    val hasInternet = try {
                        val socket = network.socketFactory.createSocket() ?: throw IOException("Socket is null.")
                        // A connect that fails or takes longer than 1500 ms throws an IOException
                        // and counts as no internet.
                        socket.connect(liveData.probeAddress(), 1500)
                        socket.close()
                        true
                    } catch (e: IOException) {
                        false
                    }
                    if (hasInternet) {
                        withContext(Dispatchers.Main) {
                            liveData.networks.add(network)
                            liveData.setOnline(liveData.networks.size > 0)
                        }
                    }
                }
            }
        }
    }

    override fun onLost(network: Network) {
        liveData.networks.remove(network)
        liveData.setOnline(liveData.networks.size > 0)
    }
}
