/*
 * Inflates the cancel-trip dialog layout and looks up its OK and Cancel buttons by id.
 */
package app.booking.db

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.evnevik.driver.R

/** View binding of layout cancel_trip_dialog (the cancel-trip question with OK / Cancel). */
class CancelTripDialogBinding private constructor(
    val root: View,
    val btnOk: Button,
    val btnCancel: Button,
) {
    companion object {
        /**
         * Inflates with no parent and without attaching, so the caller decides where root goes,
         * such as a dialog's content view.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.cancel_trip_dialog, null, false))

        fun bind(root: View) = CancelTripDialogBinding(root, root.findViewById(R.id.btn_ok), root.findViewById(R.id.btn_cancel))
    }
}
