package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

/**
 * Shared no-op callback for the top app bar; a single object instance avoids allocating a lambda
 * per call site.
 */
internal object EvneVikTopAppBarNoOp : () -> Unit {
    override fun invoke() = Unit
}
