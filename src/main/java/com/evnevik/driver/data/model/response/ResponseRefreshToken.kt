/*
 * Token refresh reply holding new access and refresh tokens and their token type, with expiry
 * given both as a number (expires_in) and a string (expires_on).
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class ResponseRefreshToken(
    @SerializedName("access_token")
    val accessToken: String,

    @SerializedName("expires_in")
    val expiresIn: Int,

    @SerializedName("expires_on")
    val expiresOn: String,

    @SerializedName("refresh_token")
    val refreshToken: String,

    @SerializedName("token_type")
    val tokenType: String
)
