/*
 * Returns a new CancelsFragment on every invoke, typed only as Any.
 */
package com.evnevik.driver.feature.statistics.ui

internal object CancelsFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return CancelsFragment()
    }
}
