package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Marked deprecated; carries the password in plain fields, so the object should not be logged.
 */
@Deprecated("")
data class BoardVehicleRequest(
    @c_2("deviceToken") private var deviceToken: String,
    @c_2("numberplate") private var numberplate: String,
    @c_2("password") private var password: String,
)
