/*
 * One suspending Retrofit GET of vehicle-types, tagged DRIVER_API; the Response wrapper leaves
 * status checks to callers.
 */
package vehicletype

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.event.booking.VehicleType
import retrofit2.Response
import retrofit2.http.GET

interface VehicleTypeApi {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("vehicle-types")
    suspend fun fetchVehicleTypes(): Response<List<VehicleType>>
}
