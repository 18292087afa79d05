/*
 * Deprecated sealed result with three cases: Success carries access and refresh tokens from
 * snake_case JSON keys, while Invalid and Failure are singletons without data.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

@Deprecated("")
sealed class BoardVehicleResponse {
    data class Success(
        @SerializedName("access_token")
        private var accessToken: String,
        @SerializedName("refresh_token")
        private var refreshToken: String
    ) : BoardVehicleResponse()

    object Invalid : BoardVehicleResponse()

    object Failure : BoardVehicleResponse()
}
