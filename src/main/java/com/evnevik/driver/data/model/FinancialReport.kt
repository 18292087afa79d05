package com.evnevik.driver.data.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each field is read from the JSON key named in its annotation; the Kotlin property names differ
 * from those keys.
 */
data class FinancialReport(
    @c_2("balance") private var balance: Int,
    @c_2("current_daily_vehicle_renting_cost") private var vehicleRentingCost: Int,
    @c_2("rides_cash_collected") private var amountCashCollected: Int,
    @c_2("rides_commissions") private var amountCommissions: Int,
    @c_2("rides_earnings") private var amountEarned: Int,
    @c_2("rides_total_value") private var amountTotal: Int,
)
