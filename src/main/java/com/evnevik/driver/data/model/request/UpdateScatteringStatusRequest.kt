package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Status is a raw string, so callers must pass a value the server accepts.
 */
data class UpdateScatteringStatusRequest(
    @c_2("status") private val status: String,
)
