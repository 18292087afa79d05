/*
 * Gson body with device token, number plate and password for boarding a vehicle, marked deprecated
 * with an empty message.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class BoardVehicleRequest(
    @SerializedName("deviceToken") private var deviceToken: String,
    @SerializedName("numberplate") private var numberplate: String,
    @SerializedName("password") private var password: String,
)
