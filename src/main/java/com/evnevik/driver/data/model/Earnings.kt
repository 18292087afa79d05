/*
 * Gson model of an earnings summary: balance, revenue, commissions, discounts and
 * per-payment-method ride amounts, all Ints. nestedEarnings may carry sub-summaries of the same
 * shape, and some fields are private, so only the public ones are readable elsewhere.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

data class Earnings(
    @SerializedName("current_balance") val balance: Int,
    @SerializedName("discounts") private val discounts: Int,
    @SerializedName("net_revenue") val netRevenue: Int,
    @SerializedName("paid_in_app") val paidInApp: Int,
    @SerializedName("rides_cash_collected") val ridesCashCollected: Int,
    @SerializedName("rides_commissions") val ridesCommissions: Int,
    @SerializedName("rides_paid_account") private val ridesPaidAccount: Int,
    @SerializedName("rides_paid_card") private val ridesPaidCard: Int,
    @SerializedName("rides_paid_cash") val ridesPaidCash: Int,
    @SerializedName("rides_total_value") val ridesTotal: Int,
    @SerializedName("nested_earnings") val nestedEarnings: List<Earnings>?,
)
