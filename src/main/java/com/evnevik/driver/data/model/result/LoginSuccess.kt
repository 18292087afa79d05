/*
 * The login response's tokens and driver id, which Gson reads under the server's snake_case names.
 */
package com.evnevik.driver.data.model.result

import com.google.gson.annotations.SerializedName

sealed class LoginSuccess {
    /**
     * gameServer is the only field declared nullable; expiresIn is a number and expiresOn is text.
     */
    data class Success(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String,
        @SerializedName("expires_in") val expiresIn: Int,
        @SerializedName("expires_on") val expiresOn: String,
        @SerializedName("token_type") val tokenType: String,
        @SerializedName("driver_id") val driverId: Int,
        @SerializedName("gameServer") val gameServer: String?,
    ) : LoginSuccess()
}
