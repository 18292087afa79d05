package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.runtime.d_2
import runtime.ChangedFlagsKt
import ui.ComposeModifier

/**
 * Composes a stop item again with the arguments it was first composed with.
 */
internal class StopItemContent(
    private val modifier: ComposeModifier,
    private val text: String,
    private val index: Int,
    private val count: Int,
    private val flags: Int
) : Function2<d_2, Int, Unit> {
    /**
     * Setting the lowest bit of the changed flags forces recomposition on restart instead of a
     * skip.
     */
    override operator fun invoke(composer: d_2, unused: Int) {
        StopItem(
            modifier,
            text,
            index,
            count,
            composer,
            ChangedFlagsKt.updateChangedFlags(flags or 0b1)
        )
    }

}
