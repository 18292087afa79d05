/*
 * Declares two suspending Retrofit calls for map overlays: heat points from the driver API, and
 * price surge areas for one vehicle type.
 */
package map.api

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.HeatPoint
import com.evnevik.driver.data.model.PriceSurgeArea
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface HeatmapApi {

    @ApiTypeAnnotation(ApiType.DRIVER_API)
    @GET("heatmap")
    @Headers("Content-Type: application/vnd.example.external+json;version=2.0")
    suspend fun getHeatmap(): Response<List<HeatPoint>>

    /**
     * Unlike getHeatmap, this call is tagged DRIVER_GATEWAY and sends vehicle_type as a query
     * parameter.
     */
    @ApiTypeAnnotation(ApiType.DRIVER_GATEWAY)
    @GET("price-surge-areas")
    @Headers("Content-Type: application/vnd.example.external+json;version=2.0")
    suspend fun getPriceSurgeAreas(@Query("vehicle_type") vehicleType: String): Response<List<PriceSurgeArea>>
}
