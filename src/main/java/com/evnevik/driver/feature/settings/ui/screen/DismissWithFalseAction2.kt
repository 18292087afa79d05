/*
 * Adapts onChange to a no-argument callback that always passes false when invoked.
 */
package com.evnevik.driver.feature.settings.ui.screen

private class DismissWithFalseAction2(
    private val onChange: (Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onChange(false)
    }
}
