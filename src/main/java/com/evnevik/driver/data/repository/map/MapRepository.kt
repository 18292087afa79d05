package com.evnevik.driver.data.repository.map

import android.content.Context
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
            if (response.isSuccessful) Success(response.body().orEmpty()) else DriverFailure(response.message())
        }

    suspend fun getSurgeAreas(): Result<List<PriceSurgeArea>> =
        safeApiCall("Error getting surge areas") {
            val response = heatmapApi.getPriceSurgeAreas()
            if (response.isSuccessful) Success(response.body().orEmpty()) else DriverFailure(response.message())
        }
}
