package mainscreen

import android.content.Context
import android.content.Intent

/** DriverOnlineService, reached by its class name. */
const val DRIVER_ONLINE_SERVICE = "com.evnevik.driver.feature.booking.service.DriverOnlineService"

fun onlineServiceIntent(context: Context): Intent = Intent().setClassName(context, DRIVER_ONLINE_SERVICE)
