package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Sends the URL the onboarding flow returns to.
 */
data class OnBoardingUrlRequestDTO(
    @c_2("redirect_url") private val redirectUrl: String,
)
