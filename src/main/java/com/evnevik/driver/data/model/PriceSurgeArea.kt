/*
 * Surge pricing rule parsed by Gson: one surge type and value apply across a list of polygons
 * built from lat/lng points.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class PriceSurgeArea(
    @SerializedName("rule_id") private var ruleId: String,
    @SerializedName("surge_type") var surgeType: SurgeType,
    @SerializedName("value") var value: Double,
    @SerializedName("polygons") var polygons: List<SurgePolygon>
) {

    /**
     * Gson matches the JSON surge_type string against these constant names as written.
     */
    enum class SurgeType {
        FIXED,
        PERCENTAGE
    }

    class SurgePolygon(
        @SerializedName("points") var points: List<SurgePoint>
    )

    /**
     * Longitude comes from the JSON key lng, unlike lon in HeatPoint.
     */
    class SurgePoint(
        @SerializedName("lat") var lat: Double,
        @SerializedName("lng") var lng: Double
    )
}
