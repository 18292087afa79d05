package com.evnevik.driver.feature.trips.ui.components

/**
 * Forwards a ride item click to the given callback.
 */
internal class RideItemClickAdapter(
    private val onClick: () -> Unit
) : () -> Unit {
    /**
     * Calls the wrapped callback each time the item is clicked.
     */
    override fun invoke() = onClick()
}
