/*
 * Body sending the refresh token under the refresh_token key.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class RequestRefreshToken(
    @SerializedName("refresh_token") private val refreshToken: String,
)
