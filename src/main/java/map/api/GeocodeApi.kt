package map.api

import com.evnevik.driver.data.model.response.ResponseGeocode
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GeocodeApi {

    /**
     * Returns a Call for callback use, not a suspend function.
     */
    @GET("geocode/json")
    fun geocode(@Query("latlng") latLng: String, @Query("key") key: String, @Query("language") lang: String, @Query("result_type") type: String): Call<ResponseGeocode>

}
