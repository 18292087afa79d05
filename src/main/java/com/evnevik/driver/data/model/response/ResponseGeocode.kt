/*
 * Top-level geocode reply: a list of GeocodeResult entries plus the status string reported with
 * them.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class ResponseGeocode(
    @SerializedName("results")
    val results: List<GeocodeResult>,
    @SerializedName("status")
    val status: String
)
