/*
 * Body setting the radius as a whole Int under radius.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class RequestSetRadius(
    @SerializedName("radius") private val radius: Int,
)
