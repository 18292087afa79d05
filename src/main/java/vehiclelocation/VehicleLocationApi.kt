/*
 * Retrofit endpoints for vehicle positions, both tagged CABS_ON_MAP through ApiTypeAnnotation. One
 * is a suspending GET of recent positions around a point; the other is a PUT of one vehicle's
 * position, keyed by its number plate.
 */
package vehiclelocation

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.request.vehicleLocation.VehicleLocationRequest
import com.evnevik.driver.data.model.response.VehicleLocationResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface VehicleLocationApi {

    /**
     * Latitude, longitude, radius and max_age go as query parameters, and Retrofit repeats
     * vehicle_types once for each list entry. The body is a map from keys to responses.
     */
    @ApiTypeAnnotation(ApiType.CABS_ON_MAP)
    @GET("vehicle-locations")
    suspend fun fetchVehicleLocations(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radius: Int,
        @Query("vehicle_types") vehicleTypes: List<String>,
        @Query("max_age") maxAge: Int,
    ): Response<Map<String, VehicleLocationResponse>>

    /**
     * Returns a Call, so the caller chooses execute or enqueue. Retrofit URL-encodes the plate
     * into the path segment.
     */
    @ApiTypeAnnotation(ApiType.CABS_ON_MAP)
    @PUT("vehicle-locations/{number_plate}")
    fun sendLocation(
        @Path("number_plate") numberPlate: String,
        @Body request: VehicleLocationRequest,
    ): Call<VehicleLocationResponse>
}
