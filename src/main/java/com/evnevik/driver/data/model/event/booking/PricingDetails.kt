/*
 * Groups pricing data parsed by Gson: a price range, a pricing model, an upfront pricing model and
 * the final_price_updated flag. Every field is nullable, so absent keys leave null.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PricingDetails(
    @SerializedName("price_range")
    val priceRange: PriceRange?,
    @SerializedName("pricing_model")
    val pricingModel: PricingModel?,
    @SerializedName("upfront_price_model")
    val upfrontPricingModel: UpfrontPricingModel?,
    @SerializedName("final_price_updated")
    val finalPriceUpdated: Boolean?,
) : Parcelable
