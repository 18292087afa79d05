package com.evnevik.driver.feature.booking.ui.complete.prineBex

import com.evnevik.driver.R
import com.evnevik.driver.core.ext.showToast

class PrineBexCommentDialogFragmentUpdatePrineBex1(private val fragment: PrineBexCommentDialogFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        // On success showError hides the input and confirm button and shows the sent message. On
        // failure the dialog stays as it is and a toast is shown.
        if (success) fragment.showError()
        else fragment.showToast(R.string.during_fare_review_error)
    }
}
