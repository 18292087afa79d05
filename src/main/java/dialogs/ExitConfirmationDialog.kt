/*
 * Builds a Material alert whose positive button finishes the host activity and whose negative
 * button only dismisses the dialog.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.evnevik.driver.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Asks whether to leave the app; yes closes the main activity. */
class ExitConfirmationDialog : DialogFragment() {
    /**
     * requireActivity in the click handler is resolved at click time and throws
     * IllegalStateException if the fragment is no longer attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireActivity())
            .setMessage(R.string.exit_app_question)
            .setPositiveButton(R.string.buttonYes) { _, _ -> requireActivity().finish() }
            .setNegativeButton(R.string.buttonNo) { dialog, _ -> dialog.dismiss() }
            .create()
}
