/*
 * A no-argument callback that passes true to onChange each time it is invoked.
 */
package com.evnevik.driver.feature.settings.ui.screen

private class SetTrueAction(
    private val onChange: (Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onChange(true)
    }
}
