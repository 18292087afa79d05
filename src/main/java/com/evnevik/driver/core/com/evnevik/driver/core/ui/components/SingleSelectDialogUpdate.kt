/*
 * Stores every argument of one SingleSelectDialog call and repeats that call, in the same order,
 * on the composer it is invoked with.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.updateChangedFlags

// Re-invokes [SingleSelectDialog] with the captured arguments on recomposition.
private class SingleSelectDialogUpdate(
    private val title: String,
    private val options: List<String>,
    private val selectedIndex: Int,
    private val dismissText: String,
    private val confirmText: String,
    private val onOptionSelected: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val changed: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) {
        // The stored changed flags get 1 ORed in before they are passed, so a stored value of 0
        // arrives as 1.
        SingleSelectDialog(
            title,
            options,
            selectedIndex,
            dismissText,
            confirmText,
            onOptionSelected,
            onDismiss,
            p1,
            updateChangedFlags(changed or 1)
        )

    }
}
