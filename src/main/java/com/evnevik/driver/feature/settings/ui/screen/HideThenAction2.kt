/*
 * Runs the given action only after hiding the dialog by writing false to the shared dialogVisible
 * state.
 */
package com.evnevik.driver.feature.settings.ui.screen

import androidx.compose.runtime.MutableState

private class HideThenAction2(
    private val action: Function0<Unit>,
    private val dialogVisible: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        dialogVisible.value = false
        action()
    }
}
