/*
 * Two runnables that set the shared map's viewport padding, as a (top, bottom) pair taken from the
 * change-destination layout, for the search mode just switched to.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

/** After the switch to typing: the map is padded by the search field on top and the sheet below. */
class ManualSearchUiCallback(private val fragment: ChangeDestinationFragment) : Runnable {
    override fun run() {
        // Does nothing once the view is gone; otherwise the top field's measured height and the
        // sheet's height pad the map.
        val binding = fragment.binding ?: return
        fragment.mapViewModel().setViewport(Pair(binding.topSheet.height, fragment.bottomPadding()))
    }
}

/** After the switch to the map: only the sheet below pads the map, the pin sits over its centre. */
class OnMapSearchUiCallback(private val fragment: ChangeDestinationFragment) : Runnable {
    override fun run() {
        // Skipped once the view is gone.
        if (fragment.binding == null) return
        fragment.mapViewModel().setViewport(Pair(0, fragment.bottomPadding()))
    }
}
