/*
 * Recomposition callback that calls Slider again with the captured modifier, content, swipe
 * callback and defaults.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.runtime.Composer
import utils.AppUtils
import state.ChangedFlagsKt
import ui.ComposeModifier

class SliderUpdateLambda(
    private val modifier: ComposeModifier,
    private val notDrawnContent: AppUtils,
    private val onSwiped: () -> Unit,
    private val changed: Int,
    private val defaults: Int
) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The flags argument is unused. Instead, the captured changed value with bit 1 set is
        // passed through ChangedFlagsKt.updateChangedFlags.
        Slider(
            modifier = modifier,
            notDrawnContent = notDrawnContent,
            onSwiped = onSwiped,
            composer, ChangedFlagsKt.updateChangedFlags(changed or 1),
            defaults
        )
    }

}
