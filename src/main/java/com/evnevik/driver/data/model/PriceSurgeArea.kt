package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * The value is read as a fixed amount or a percentage depending on surgeType.
 */
data class PriceSurgeArea(
    @c_2("rule_id") private var ruleId: String,
    @c_2("surge_type") var surgeType: SurgeType,
    @c_2("value") var value: Double,
    @c_2("polygons") var polygons: List<SurgePolygon>
) {

    /**
     * Constant names must match the incoming surge_type strings for the mapping to succeed.
     */
    enum class SurgeType {
        FIXED,
        PERCENTAGE
    }

    class SurgePolygon(
        @c_2("points") var points: List<SurgePoint>
    )

    /**
     * Longitude is read from the "lng" key here, unlike HeatPoint, which uses "lon".
     */
    class SurgePoint(
        @c_2("lat") var lat: Double,
        @c_2("lng") var lng: Double
    )
}
