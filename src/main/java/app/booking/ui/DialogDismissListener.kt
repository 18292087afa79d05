/*
 * Click listener that dismisses the given dialog, with kind 0 and every other kind doing the same.
 */
package app.booking.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogDismissListener(
    val dialog: AlertDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> dialog.dismiss()

            else -> {
                dialog.dismiss()
            }
        }
    }
}
