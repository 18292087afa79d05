package com.evnevik.driver.data.model.request

import com.google.gson.annotations.SerializedName as c_2

/**
 * Amount is an Int, so any fraction must be scaled before sending.
 */
data class RequestSubmitPrice(
    @c_2("amount") private val amount: Int?,
)
