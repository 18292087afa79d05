/*
 * Keeps the arguments of one RadioButton call so that invoking it with a composer repeats that
 * call with the same values.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.updateChangedFlags

// Re-invokes [RadioButton] with the captured arguments on recomposition.
private class RadioButtonContent(
    val option: String,
    val selectedOption: String,
    val onSelect: (String) -> Unit,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // ORs 1 into the saved flags, so changed = 4 is passed on as 5, while an odd value passes
        // through unchanged.
        RadioButton(
            option,
            selectedOption,
            onSelect,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
