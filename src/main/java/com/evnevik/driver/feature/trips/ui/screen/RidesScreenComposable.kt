/*
 * Holds every argument of a RidesScreen call so the same call can be made again later through a
 * (Composer, Int) function.
 */
package com.evnevik.driver.feature.trips.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import rides.RideListType

internal class RidesScreenComposable(
    private val modifier: Modifier,
    private val state: RideListType,
    private val viewModel: RidesViewModel,
    private val onRefresh: () -> Unit,
    private val onRideClick: (Booking) -> Unit,
    private val onBack: () -> Unit,
    private val changedBits: Int,
    private val defaultBits: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The incoming flags are ignored: the captured changedBits get their lowest bit set and
        // pass through updateChangedFlags, while defaultBits go through unchanged.
        val changed = updateChangedFlags(changedBits or 1)
        RidesScreen(
            modifier,
            state,
            viewModel,
            onRefresh,
            onRideClick,
            onBack,
            composer,
            changed,
            defaultBits
        )
    }
}
