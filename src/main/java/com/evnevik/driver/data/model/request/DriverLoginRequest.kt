package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Login body; holds the password, so the object should not be logged.
 */
data class DriverLoginRequest(
    @c_2("device_token") private val deviceToken: String,
    @c_2("username") private val username: String,
    @c_2("password") private val password: String,
)
