/*
 * Body sending a new device token under new_device_token.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class UpdateDeviceTokenRequest(
    @SerializedName("new_device_token") private val newDeviceToken: String,
)
