/*
 * Upfront pricing kinds, which Gson maps by constant name because none has SerializedName.
 */
package com.evnevik.driver.data.model.event.booking

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class UpfrontPricingModel(val value: String) : Parcelable {
    PRICE_RANGE("PRICE_RANGE"),
    FIXED_PRICE("FIXED_PRICE");
}
