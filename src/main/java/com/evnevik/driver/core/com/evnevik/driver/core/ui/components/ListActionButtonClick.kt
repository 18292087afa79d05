/*
 * A click handler that only calls the wrapped onClick and adds nothing around it.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

internal class ListActionButtonClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
