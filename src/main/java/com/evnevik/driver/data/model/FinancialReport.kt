/*
 * Gson-parsed money summary for a driver, with each amount held as a whole-number Int.
 */
package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is private, so outside code sees the values only through equals, hashCode and
 * toString.
 */
data class FinancialReport(
    @SerializedName("balance") private var balance: Int,
    @SerializedName("current_daily_vehicle_renting_cost") private var vehicleRentingCost: Int,
    @SerializedName("rides_cash_collected") private var amountCashCollected: Int,
    @SerializedName("rides_commissions") private var amountCommissions: Int,
    @SerializedName("rides_earnings") private var amountEarned: Int,
    @SerializedName("rides_total_value") private var amountTotal: Int,
)
