/*
 * Body submitting a price amount as a nullable whole Int.
 */
package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName

data class RequestSubmitPrice(
    @SerializedName("amount") private val amount: Int?,
)
