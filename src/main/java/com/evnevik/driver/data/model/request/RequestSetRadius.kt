package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Radius is a whole number; its unit is not fixed here.
 */
data class RequestSetRadius(
    @c_2("radius") private val radius: Int,
)
