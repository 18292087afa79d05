/*
 * Shared zero-argument callback that does nothing, for places needing a () -> Unit.
 */
package com.evnevik.driver.feature.trips.ui.screen

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
