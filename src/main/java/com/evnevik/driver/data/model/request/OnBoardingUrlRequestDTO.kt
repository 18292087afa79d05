/*
 * Single-field body sending the redirect URL for an onboarding request.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class OnBoardingUrlRequestDTO(
    @SerializedName("redirect_url") private val redirectUrl: String,
)
