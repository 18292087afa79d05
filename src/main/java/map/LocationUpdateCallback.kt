/*
 * Handles location updates from Play services and routes each result by kind. Kind 0 copies the
 * newest fix into a map fragment's view model state. Any other kind casts target to
 * DriverOnlineService, checks the fix, and builds a VehicleLocationRequest from it, the driver
 * status snapshot and the booking ids. When no number plate is stored, it may also log an
 * analytics diagnostic before uploading. The service's lastLocation is read for the heading before
 * the upload and overwritten only after it, so each heading spans two consecutive accepted fixes.
 */
package map

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.evnevik.driver.data.model.request.vehicleLocation.MobileDTO
import com.evnevik.driver.data.model.request.vehicleLocation.ShiftDTO
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocation
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocationRequest
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import com.evnevik.driver.feature.booking.ui.map.MapFragment
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.update
import search.AnalyticsTracker
import com.google.android.gms.location.LocationCallback

/**
 * target is cast according to kind, so a mismatched pair fails with ClassCastException on the
 * first result, not at construction.
 */
class LocationUpdateCallback(
    private val target: Any,
    private val kind: Int,
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        when (kind) {
            0 -> {
                val fragment = target as MapFragment
                // view is checked first because viewLifecycleOwner throws when the fragment has no
                // view; fixes that arrive while the view is gone or below STARTED are dropped, not
                // queued.
                if (fragment.view != null &&
                    fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
                ) {
                    val location = result.lastLocation
                    if (location != null) {
                        fragment.viewModel.mutableState.update { it.copy(lastDriverLocation = location) }
                    }
                }
            }

            else -> {
                // Unlike kind 0, this path rejects a missing fix and non-finite coordinates before
                // anything is built, and such an early return leaves service.lastLocation
                // unchanged.
                val location = result.lastLocation ?: return
                if (location.latitude.isInfinite() || location.latitude.isNaN()) return
                if (location.longitude.isInfinite() || location.longitude.isNaN()) return
                val newLocation = result.lastLocation!!
                val sdkInt = Build.VERSION.SDK_INT
                // API 31 and above read isMock, older releases isFromMockProvider; a mock fix is
                // discarded entirely, so it neither reaches the server nor becomes the previous
                // fix for the next heading.
                val isMock = if (sdkInt >= 31) {
                    newLocation.isMock
                } else {
                    newLocation.isFromMockProvider
                }
                if (isMock) return
                val service = target as DriverOnlineService
                val status = service.driverStatusManager.currentStatus()
                // Accuracy and speed are truncated, not rounded: an accuracy of 7.9 m is sent as 7
                // and a speed of 3.7 m/s as 3.
                val accuracy = newLocation.accuracy.toInt()
                val lat = newLocation.latitude
                val lng = newLocation.longitude
                // A NaN bearing or speed becomes 0 here, but the last VehicleLocation argument
                // passes the raw bearing, which can still be NaN.
                val bearing = if (newLocation.bearing.isNaN()) 0.0 else newLocation.bearing.toDouble()
                val speed = if (newLocation.speed.isNaN()) 0 else newLocation.speed.toInt()
                // Read before service.lastLocation is overwritten at the end, so it holds the
                // previously accepted fix; on the first accepted fix it is null and heading is
                // 0.0.
                val previousLocation = service.lastLocation
                // initial bearing from the previous fix to the new one, in degrees within -180..180
                val heading = if (previousLocation != null) {
                    val thisLoc = LatLng(previousLocation.latitude, previousLocation.longitude)
                    val otherLoc = LatLng(newLocation.latitude, newLocation.longitude)
                    val bearingA = Math.toRadians(thisLoc.latitude)
                    val bearingB = Math.toRadians(thisLoc.longitude)
                    val val1 = Math.toRadians(otherLoc.latitude)
                    val val2 = Math.toRadians(otherLoc.longitude)
                    val thing1 = sin(val2 - bearingB) * cos(val1)
                    val thing2 = cos(bearingA) * sin(val1) - sin(bearingA) * cos(val1) * cos(val2 - bearingB)
                    // Worked examples: from (0,0) to (1,0), thing1 is 0 and thing2 is sin 1°,
                    // giving 0° (north); from (0,0) to (0,1), thing1 is sin 1° and thing2 is 0,
                    // giving 90° (east).
                    Math.toDegrees(atan2(thing1, thing2))
                } else {
                    0.0
                }
                // The timestamp is the wall clock when the callback runs, not the fix's own time.
                val vehicleLocation = VehicleLocation(
                    accuracy,
                    bearing,
                    service.widgetStage,
                    lat,
                    lng,
                    speed,
                    heading,
                    System.currentTimeMillis(),
                    newLocation.bearing.toDouble(),
                )
                val mobile = MobileDTO(
                    status.deviceBrand,
                    status.deviceModel,
                    status.appVersion,
                    status.isPowerSaverMode,
                    status.battery.toInt(),
                    status.isCharging
                )
                // A null shiftId is sent as 0 and a null status as IDLE. A non-numeric current
                // booking id becomes null, and non-numeric ids are dropped from the list, so ids
                // "12", "x", "7" are sent as [12, 7].
                val shiftDTO = ShiftDTO(
                    status.shiftId?.toInt() ?: 0,
                    emptyList(),
                    emptyList(),
                    status.vehicleType,
                    status.status ?: "IDLE",
                    service.bookingController?.bookingUiState?.value?.booking?.bookingId?.toIntOrNull(),
                    service.bookingController?.bookingUiState?.value?.bookings.orEmpty().mapNotNull { it.bookingId.toIntOrNull() }
                )
                val vehicleLocationRequest = VehicleLocationRequest(
                    location = vehicleLocation,
                    mobile = mobile,
                    shift = shiftDTO
                )
                // Runs only when no number plate is stored, and the location is still uploaded
                // afterwards with an empty plate; this block only gathers device, battery and
                // power conditions for an analytics event.
                if (service.preferences.getString("pref_number_plate", "").length == 0) {
                    val deviceBrand = service.driverStatusManager.currentStatus().deviceBrand
                    val driverType =
                        if (service.preferences.getString("driver_role", "") != "DRIVER") "partner" else "employee"
                    val hasShiftId = service.driverStatusManager.currentStatus().shiftId != null
                    val isWidgetEnabled = service.preferences.getBoolean("pref_widget_enabled", true)
                    // Registering a null receiver subscribes to nothing and returns the last
                    // sticky battery broadcast; a missing intent, or EXTRA_PLUGGED absent and read
                    // as -1, makes isPluggedIn false.
                    val batteryIntent =
                        service.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                    val plugged = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                    val isPluggedIn = plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                        plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                        plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
                    val usesBatteryOptimization =
                        !(service.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager)
                            .isIgnoringBatteryOptimizations(service.applicationContext.packageName)
                    val isDeviceIdleMode =
                        (service.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode
                    val lightIdlePowerManager =
                        service.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    // Light idle is read only on API 33 and above, and the low power standby
                    // exemption only on API 34 and above; older devices report false for both.
                    val isLightIdleMode = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                        lightIdlePowerManager.isDeviceLightIdleMode
                    } else {
                        false
                    }
                    val standbyPowerManager =
                        service.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    val isExemptFromLowPowerStandby = if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        standbyPowerManager.isExemptFromLowPowerStandby
                    } else {
                        false
                    }
                    val bundle = bundleOf(
                        "android_version" to sdkInt,
                        "device_brand" to deviceBrand,
                        "driver_type" to driverType,
                        "on_shift" to hasShiftId,
                        "using_widget" to isWidgetEnabled,
                        "is_phone_plugged_in" to isPluggedIn,
                        "is_using_battery_optimization" to usesBatteryOptimization,
                        "is_idle_mode" to isDeviceIdleMode,
                        "is_light_idle_mode" to isLightIdleMode,
                        "is_exempt_from_low_power_standby" to isExemptFromLowPowerStandby
                    )
                    // The event is logged only when the bundle differs from the last one reported,
                    // and that bundle is kept on the service. So unchanged conditions produce one
                    // event, not one per fix.
                    if (!AnalyticsTracker.areBundlesEqual(service.lastReportedBundle, bundle)) {
                        AnalyticsTracker.logEvent(
                            service,
                            "investigation_empty_number_plate",
                            bundle
                        )
                        service.lastReportedBundle = bundle
                    }
                }

                val vehicleLocationRepository = service.vehicleLocationRepository
                // The plate is uppercased with the default locale before it goes into the upload
                // call.
                val numberPlate = service.preferences.getString("pref_number_plate", "")
                    .uppercase(Locale.getDefault())
                // The repository's cached location is set before the upload is enqueued, so it
                // reflects this fix whatever the request's outcome.
                vehicleLocationRepository.lastVehicleLocation = vehicleLocationRequest.getLocation()
                vehicleLocationRepository.api.sendLocation(numberPlate, vehicleLocationRequest).enqueue(IgnoreResult())
                service.lastLocation = newLocation
                // detectArrivingScatter gets the fix only after it has been sent and stored as
                // lastLocation; it is skipped when the service has no booking controller.
                service.bookingController?.detectArrivingScatter(newLocation)
            }
        }
    }
}
