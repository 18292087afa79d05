/*
 * Holds a booking's lowest and highest price from the JSON fields minimum_price and maximum_price.
 * Either is null when absent.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceRange(
    @SerializedName("maximum_price")
    val maximumPrice: Int?,
    @SerializedName("minimum_price")
    val minimumPrice: Int?,
) : Parcelable
