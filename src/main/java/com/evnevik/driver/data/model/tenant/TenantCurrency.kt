/*
 * How the tenant shows money: the currency code and symbol, the digits after the point, and
 * whether the symbol comes first.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

data class TenantCurrency(
    @SerializedName("fraction_digits") val fractionDigits: Int,
    @SerializedName("code") val code: String,
    @SerializedName("symbol") val symbol: String,
    @SerializedName("symbol_before_amount") val symbolBeforeAmount: Boolean,
)
