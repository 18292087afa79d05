/*
 * Body carrying a single status string under the status key.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class UpdateScatteringStatusRequest(
    @SerializedName("status") private val status: String,
)
