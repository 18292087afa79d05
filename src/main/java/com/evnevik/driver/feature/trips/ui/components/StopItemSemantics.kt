package com.evnevik.driver.feature.trips.ui.components

import androidx.constraintlayout.compose.g_2
import constraint.LayoutSemantics
import semantics.SemanticsReceiver

/**
 * Attaches the layout's design information to the semantics of a stop item.
 */
class StopItemSemantics(
    private val state: g_2
) : Function1<SemanticsReceiver, Unit> {
    /**
     * Lets layout tooling read the constraint state of this stop item.
     */
    override operator fun invoke(semantics: SemanticsReceiver) {
        LayoutSemantics.setDesignInfoProvider(semantics, state)
    }

}
