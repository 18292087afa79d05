/*
 * A key callback that ignores the character it receives and returns Unit.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal object DialRowNoOp : (Char) -> Unit {
    override fun invoke(p1: Char) = Unit
}
