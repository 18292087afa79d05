/*
 * Reply that carries a single onboarding URL string from the "onboarding_url" key.
 */
package com.evnevik.driver.data.model.response

import com.google.gson.annotations.SerializedName

data class ResponseOnBoardingUrl(
    @SerializedName("onboarding_url")
    val onBoardingUrl: String
)
