/*
 * One weighted map point, with Gson reading the JSON key count into heat.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class HeatPoint(
    @SerializedName("lat") var lat: Double,
    @SerializedName("lon") var lon: Double,
    @SerializedName("count") var heat: Int,
)
