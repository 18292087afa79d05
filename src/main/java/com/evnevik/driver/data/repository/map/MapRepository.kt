/*
 * Fetches map overlays from the heat-map API and runs place search, place lookup and reverse
 * geocoding against the geocoding API. Each call goes through safeApiCall with its own error text
 * and turns the reply into Success or DriverFailure. The geocoding calls add the device language
 * and the key, which is read again from the manifest meta-data on every access. reverseGeocode
 * bridges a callback into a suspend call and hands that callback this repository.
 */
package com.evnevik.driver.data.repository.map

import android.content.Context
import android.content.pm.PackageManager
import com.evnevik.driver.data.model.PredictionResult
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.coroutines.suspendCoroutine
import map.api.ReverseGeocodeCallback
import retrofit2.awaitResponse
import com.evnevik.driver.data.model.HeatPoint
import com.evnevik.driver.data.model.PriceSurgeArea
import com.evnevik.driver.data.repository.BaseRepository
import map.api.GeocodeApi
import map.api.HeatmapApi
import prefs.PreferenceStore
import result.DriverFailure
import result.Result
import result.Success

/** The map's overlays (heat map, price surge areas) and the address look-ups of the map screens. */
class MapRepository(
    private val heatmapApi: HeatmapApi,
    val addressApi: GeocodeApi,
    val preferenceStore: PreferenceStore,
    val context: Context
) : BaseRepository() {

    suspend fun getHeatMap(): Result<List<HeatPoint>> =
        safeApiCall("Error getting heat map") {
            val response = heatmapApi.getHeatmap()
            // A successful reply with no body yields an empty list; a refused reply carries the
            // HTTP reason phrase.
            if (response.isSuccessful) Success(response.body().orEmpty()) else DriverFailure(response.message())
        }

    /** The price surge areas that apply to [vehicleType]. */
    suspend fun getSurgeAreas(vehicleType: String): Result<List<PriceSurgeArea>> =
        safeApiCall("Error getting surge areas") {
            val response = heatmapApi.getPriceSurgeAreas(vehicleType)
            if (response.isSuccessful) Success(response.body().orEmpty()) else DriverFailure(response.message())
        }

    /** The last address reverseGeocode found. */
    var waypoint: Waypoint? = null

    /** The Google key the geocoding calls send: the app's Maps key from the manifest. */
    private val geocodeKey: String
        get() = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("com.google.android.geo.API_KEY").orEmpty()

    /** Up to five places for the typed [query], as predictions. */
    suspend fun searchPlaces(query: String): Result<List<PredictionResult>> =
        safeApiCall("Error searching places") {
            // The language sent is the default locale's language code.
            val response = addressApi.search(query, geocodeKey, Locale.getDefault().language).awaitResponse()
            val body = response.body()
            // ZERO_RESULTS counts as success and gives an empty list. Any other status fails with
            // that status text, or with the HTTP reason phrase when there is no body.
            if (response.isSuccessful && body != null && (body.status == "OK" || body.status == "ZERO_RESULTS")) {
                Success(body.results.take(5).map {
                    val address = it.formattedAddress.orEmpty()
                    // Splits at the first comma, so "Main St 1, 1000 City, Country" gives "Main St
                    // 1" and "1000 City, Country"; an address with no comma gives the whole text
                    // and an empty second part.
                    PredictionResult(it.placeId.orEmpty(), address.substringBefore(","), address.substringAfter(",", "").trim())
                })
            } else DriverFailure(body?.status ?: response.message())
        }

    /** The coordinates of the place with [placeId]. */
    suspend fun getPlaceLatLng(placeId: String): Result<LatLng> =
        safeApiCall("Error getting place location") {
            val response = addressApi.place(placeId, geocodeKey).awaitResponse()
            // Only the first result's location is used; when there is none, the call fails.
            val location = response.body()?.results?.firstOrNull()?.geometry?.location
            if (response.isSuccessful && location != null) Success(LatLng(location.lat, location.lng))
            else DriverFailure(response.body()?.status ?: response.message())
        }

    /** The address at [latLng], as a waypoint named by street (and number) with its locality. */
    @Suppress("UNCHECKED_CAST")
    suspend fun reverseGeocode(latLng: LatLng): Result<Waypoint> =
        suspendCoroutine<Any?> {
            // The coordinates go as "lat,lng" text, and Kotlin writes doubles with a dot whatever
            // the locale, so 52.37 and 4.89 give "52.37,4.89". The pipe-separated types limit
            // results to street addresses, routes and localities. The call suspends until
            // ReverseGeocodeCallback resumes the continuation, and its value is then cast to
            // Result<Waypoint>.
            addressApi.geocode(
                "${latLng.latitude},${latLng.longitude}", geocodeKey, Locale.getDefault().language,
                "street_address|route|locality"
            ).enqueue(ReverseGeocodeCallback(this, latLng.latitude, latLng.longitude, it))
        } as Result<Waypoint>
}
