/*
 * A click callback that does nothing when invoked.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal object ListActionButtonNoOp : () -> Unit {
    override fun invoke() = Unit
}
