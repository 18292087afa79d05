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

    /** Forward geocoding of typed text: the places it may name. */
    @GET("geocode/json")
    fun search(@Query("address") address: String, @Query("key") key: String, @Query("language") lang: String): Call<ResponseGeocode>

    /** The place with the given place id. */
    @GET("geocode/json")
    fun place(@Query("place_id") placeId: String, @Query("key") key: String): Call<ResponseGeocode>

}
