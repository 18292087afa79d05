/*
 * On click, forwards its key to the callback only if it is a digit or '*'; any other character is
 * dropped.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal class DialKeyClick(
    private val key: Char,
    private val onKeyClick: (Char) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (key.isDigit() || key == '*') {
            onKeyClick(key)
        }
    }
}
