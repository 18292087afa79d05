package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

/**
 * Lambda class used to dispatch [onSelect] when a [RadioButton] is selected.
 */
private class RadioButtonClick(
    val option: String,
    val onSelect: (String) -> Unit
) : Function0<Unit> {
    /**
     * Passes the option captured at construction, not a value read at click time, so each instance
     * always reports the same option.
     */
    override fun invoke() {
        onSelect(option)
    }
}
