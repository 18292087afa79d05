/*
 * Login request body sending the device token with the username and password, serialized by Gson
 * under snake_case keys.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class DriverLoginRequest(
    @SerializedName("device_token") private val deviceToken: String,
    @SerializedName("username") private val username: String,
    @SerializedName("password") private val password: String,
)
