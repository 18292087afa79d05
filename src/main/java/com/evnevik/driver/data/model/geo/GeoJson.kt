/*
 * Gson mapping for a GeoJSON-style payload: a list of features, each holding one geometry made of
 * a type and coordinates.
 */
package com.evnevik.driver.data.model.geo

import com.google.gson.annotations.SerializedName

data class GeoJson(
    @SerializedName("features") private var features: List<Feature>,
) {
    inner class Feature(
        @SerializedName("geometry") private var geometry: Geometry,
    ) {
        /**
         * Coordinates are a list of number lists, so each inner list holds one position.
         */
        inner class Geometry(
            @SerializedName("coordinates") private var coordinates: List<List<Double>>,
            @SerializedName("type") private var type: String,
        )
    }
}
