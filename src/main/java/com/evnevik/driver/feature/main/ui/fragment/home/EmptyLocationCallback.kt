/*
 * No-op callback used as the ignored permission-missing handler in location checks.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

internal object EmptyLocationCallback : () -> Unit {
    override fun invoke() = Unit
}
