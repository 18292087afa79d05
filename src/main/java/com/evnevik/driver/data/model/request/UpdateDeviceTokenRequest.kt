package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Replaces the device token stored for this driver.
 */
data class UpdateDeviceTokenRequest(
    @c_2("new_device_token") private val newDeviceToken: String,
)
