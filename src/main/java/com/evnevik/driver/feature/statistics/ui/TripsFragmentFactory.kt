/*
 * Also builds ChartFragment, the same class the hours factory returns.
 */
package com.evnevik.driver.feature.statistics.ui

internal object TripsFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return ChartFragment()
    }
}
