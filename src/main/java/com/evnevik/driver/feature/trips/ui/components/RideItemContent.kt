/*
 * Holds every argument of one RideItem call and, when invoked, calls RideItem again with the given
 * composer and the same booking, modifier, selection and click callback. The second invoke
 * argument is ignored.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.runtime.d_2
import com.evnevik.driver.data.model.event.booking.Booking
import runtime.ChangedFlagsKt
import ui.ComposeModifier

/**
 * Composes a ride item again with the arguments it was first composed with.
 */
internal class RideItemContent(
    private val booking: Booking,
    private val modifier: ComposeModifier,
    private val isSelected: Boolean,
    private val onClick: () -> Unit,
    private val changed: Int,
    private val defaultMask: Int
) : Function2<d_2, Int, Unit> {
    override operator fun invoke(composer: d_2, unused: Int) {
        // The low bit is set on changed before it goes through updateChangedFlags, and defaultMask
        // is passed as is.
        RideItem(
            booking,
            modifier,
            isSelected,
            onClick,
            composer,
            ChangedFlagsKt.updateChangedFlags(changed or 0b1),
            defaultMask
        )
    }

}
