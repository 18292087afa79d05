/*
 * Pricing models; with no SerializedName, Gson matches each constant by its name, which equals
 * value.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PricingModel(val value: String) : Parcelable {
    TAXI_METER_PRICING("TAXI_METER_PRICING"),
    PLATFORM_PRICING("PLATFORM_PRICING");
}
