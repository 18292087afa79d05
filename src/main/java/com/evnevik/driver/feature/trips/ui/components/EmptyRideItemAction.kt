package com.evnevik.driver.feature.trips.ui.components

/**
 * Default no-op click action of a ride item.
 */
internal object EmptyRideItemAction : () -> Unit {
    /**
     * Does nothing, so a ride item given this action ignores clicks.
     */
    override fun invoke() {}

}
