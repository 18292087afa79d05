package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The heat weight is read from the "count" key, not a key named heat.
 */
data class HeatPoint(
    @c_2("lat") var lat: Double,
    @c_2("lon") var lon: Double,
    @c_2("count") var heat: Int,
)
