/*
 * Starts DriverOnlineService when a broadcast carries the boolean extra "extra_restart_service"
 * set to true; a missing intent, extras or extra counts as false.
 */
package com.evnevik.driver.feature.booking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import androidx.core.content.ContextCompat

class RestartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val restartService = intent?.extras?.getBoolean("extra_restart_service") ?: false
        if (restartService) {
            // From Android O on, the start goes through startForegroundService, which obliges the
            // service to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.let { ContextCompat.startForegroundService(context, Intent(context, DriverOnlineService::class.java)) }
            } else {
                context?.startService(Intent(context, DriverOnlineService::class.java))
            }
        }
    }
}
