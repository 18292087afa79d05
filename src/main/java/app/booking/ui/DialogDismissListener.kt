package app.booking.ui

import android.view.View
import androidx.appcompat.app.AlertDialog as AppDialog

class DialogDismissListener(
    val dialog: AppDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Both kinds only dismiss the dialog.
            0 -> dialog.dismiss()

            else -> {
                dialog.dismiss()
            }
        }
    }
}
