/*
 * A Runnable that sends PageHomeFragment's map view model the bottom-sheet container height,
 * paired with the sheet's peek height.
 */
package app.home

import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import databinding.MapBindingHolder

/** Kind 5 of the merged task runnables: gives the map the sheet's height as its bottom inset. */
class HomeViewportTask(private val fragment: PageHomeFragment, private val mapBinding: MapBindingHolder) : Runnable {
    /**
     * View heights read 0 until layout has run, so if this runs before the container is measured,
     * the first value is 0.
     */
    override fun run() {
        // The pair is the container height followed by the sheet's peek height, read at the
        // moment this runs rather than when it was posted.
        fragment.mapViewModel.setViewport(
            mapBinding.bottomSheetContainer.height to fragment.bottomSheetBehavior.peekHeight,
        )
    }
}
