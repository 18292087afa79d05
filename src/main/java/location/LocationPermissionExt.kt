package location

import android.content.Context
import helpers.AppHelper

/** Whether ACCESS_FINE_LOCATION is granted. */
fun Context.hasLocationPermission(): Boolean = AppHelper.hasLocationPermission(this)

/** Whether the device's location setting is on. */
fun Context.isLocationEnabled(): Boolean = AppHelper.isLocationEnabled(this)
