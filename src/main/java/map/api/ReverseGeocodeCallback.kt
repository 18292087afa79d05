/*
 * Connects a Retrofit reverse-geocoding call to a suspended coroutine by resuming the caller's
 * Continuation with a result value. The result is either Success holding a Waypoint or
 * DriverFailure. On an OK body it builds the waypoint name from the route and an optional street
 * number, takes the locality as the address, and stores the waypoint in the repository before
 * resuming.
 */
package map.api

import helpers.AppHelper
import com.evnevik.driver.data.model.response.ResponseGeocode
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.data.repository.map.MapRepository
import result.DriverFailure
import result.Success
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ReverseGeocodeCallback(
    val repository: MapRepository,
    val latitude: Double,
    val longitude: Double,
    val continuation: Continuation<Any?>
) : Callback<ResponseGeocode> {

    /**
     * Network or conversion errors resume with DriverFailure instead of throwing, so the suspended
     * caller still receives a value.
     */
    override fun onFailure(call: Call<ResponseGeocode>, error: Throwable) {
        continuation.resume(DriverFailure("Error during reverse geocoding"))
    }

    override fun onResponse(
        call: Call<ResponseGeocode>,
        response: Response<ResponseGeocode>
    ) {
        // Retrofit gives a null body for non-2xx responses, so those responses take the failure
        // branch.
        val body = response.body()
        if (body != null && body.status == "OK") {
            var route = ""
            var locality = ""
            var streetNumber = ""
            // Keep the first non-blank value found for each address part
            body.results?.map {
                // Route and locality are checked in one when block, so a component tagged with
                // both types only fills route.
                it.addressComponents.map { c ->
                    when {
                        c.types.contains("route") -> {
                            route = route.ifBlank { c.name }
                        }
                        c.types.contains("locality") -> {
                            locality = locality.ifBlank { c.name }
                        }
                    }
                    // The remote config flag is read again for every component. When it is false,
                    // streetNumber stays empty.
                    val isStreetNumberEnabled =
                        AppHelper.remoteConfig().getBoolean("reverse_geocoding_street_number_enabled")
                    if (isStreetNumberEnabled) {
                        if (c.types.contains("street_number")) {
                            streetNumber = streetNumber.ifBlank { c.name }
                        }
                    }
                }
            }
            // With no street number, " " is blank and becomes "". For example, route "Main St"
            // with number "5" gives the name "Main St 5", and without a number it gives just "Main
            // St".
            val sNumber = " $streetNumber".ifBlank { "" }
            val waypoint = Waypoint(
                name = "$route$sNumber",
                lat = latitude,
                address = locality,
                lon = longitude
            )
            // The waypoint is stored before the continuation is resumed, so it is already in the
            // repository when the caller continues.
            repository.waypoint = waypoint
            continuation.resume(Success(waypoint))
        } else {
            // An error or ZERO_RESULTS body resumes too, so the caller never waits forever.
            continuation.resume(DriverFailure("No address found: ${body?.status}"))
        }
    }
}
