/*
 * Provides a shared no-op () -> Unit; calling it does nothing.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal object StatisticsInfoBlockDefault : () -> Unit {
    override fun invoke() {}
}
