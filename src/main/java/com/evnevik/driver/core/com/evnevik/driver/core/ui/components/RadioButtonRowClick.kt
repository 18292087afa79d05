package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

/**
 * Lambda class used to dispatch [onSelect] for the option shown in a [RadioButton]'s content.
 */
private class RadioButtonRowClick(
    val option: String,
    val onSelect: (String) -> Unit
) : Function0<Unit> {
    /**
     * Same dispatch as a click on the button itself, so selecting via the row content and via the
     * button reports the same option.
     */
    override fun invoke() {
        onSelect(option)
    }
}
