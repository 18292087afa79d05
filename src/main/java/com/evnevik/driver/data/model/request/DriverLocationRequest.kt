package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Locality defaults to null when only coordinates are known.
 */
data class DriverLocationRequest(
    @c_2("latitude") private val latitude: Double,
    @c_2("longitude") private val longitude: Double,
    @c_2("locality") private val locality: String? = null,
)
