package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body for exchanging a refresh token for new credentials.
 */
data class RequestRefreshToken(
    @c_2("refresh_token") private val refreshToken: String,
)
