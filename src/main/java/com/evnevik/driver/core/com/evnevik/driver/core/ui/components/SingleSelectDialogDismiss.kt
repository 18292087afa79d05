package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

// Forwards the dialog's dismiss request to [onDismiss].
private class SingleSelectDialogDismiss(val onDismiss: () -> Unit) : Function0<Unit> {
    /**
     * Takes no argument, so every dismiss request reaches onDismiss the same way.
     */
    override fun invoke() {
        onDismiss()
    }
}
