/*
 * Lists the four statistics modes in two groups, earnings and activity, and reports which group a
 * mode belongs to.
 */
package com.evnevik.driver.feature.statistics.ui

enum class StatisticsMode {
    EARNINGS_REVENUE,
    EARNINGS_NET,
    ACTIVITY_HOURS,
    ACTIVITY_TRIPS;

    fun isActivity(): Boolean = when (this) {
        ACTIVITY_HOURS,
        ACTIVITY_TRIPS -> true
        else -> false
    }

    fun isEarnings(): Boolean = when (this) {
        EARNINGS_REVENUE,
        EARNINGS_NET -> true
        else -> false
    }

}
