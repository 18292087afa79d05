/*
 * Returns a new ChartFragment on every invoke, typed only as Any.
 */
package com.evnevik.driver.feature.statistics.ui

internal object HoursFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return ChartFragment()
    }
}
