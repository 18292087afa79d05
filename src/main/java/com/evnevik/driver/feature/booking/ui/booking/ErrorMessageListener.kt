package com.evnevik.driver.feature.booking.ui.booking

import com.evnevik.driver.core.ext.showError
import errors.UiError

internal class ErrorMessageListener(private val fragment: DriversNoteFragment) : Function1<UiError,Unit> {

    override fun invoke(error: UiError) {
        // The error is skipped if the fragment is no longer attached when it arrives.
        fragment.context?.apply {
            fragment.showError(error.toMessage(this))
        }
    }

}
