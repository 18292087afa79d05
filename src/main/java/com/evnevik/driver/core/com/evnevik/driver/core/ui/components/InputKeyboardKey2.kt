/*
 * Forwards every character unchanged to onKeyClick, exactly as InputKeyboardKey1 does.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal class InputKeyboardKey2(
    private val onKeyClick: (Char) -> Unit,
) : (Char) -> Unit {
    override fun invoke(p1: Char) {
        onKeyClick(p1)
    }
}
