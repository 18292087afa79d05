package com.evnevik.driver.data.model.geo

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds GeoJSON features; each Feature and Geometry is an inner class, so needs an enclosing
 * instance.
 */
data class GeoJson(
    @c_2("features") private var features: List<Feature>,
) {
    inner class Feature(
        @c_2("geometry") private var geometry: Geometry,
    ) {
        inner class Geometry(
            @c_2("coordinates") private var coordinates: List<List<Double>>,
            @c_2("type") private var type: String,
        )
    }
}
