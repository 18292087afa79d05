/*
 * Shows a confirmation dialog for rejecting the booking passed in the navigation arguments. The
 * layout is inflated through view binding inside onCreateDialog and given to a Material alert
 * dialog, so onCreateView supplies no view. Cancel only dismisses the dialog. Reject hands this
 * fragment to RejectButtonListener, which reads its booking, view model and navigation controller.
 */
package com.evnevik.driver.feature.booking.ui.reject

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.databinding.RejectTripDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import reject.RejectTripDialogArgs

class RejectTripDialog : DialogFragment() {

    private var binding: RejectTripDialogBinding? = null

    private val args: RejectTripDialogArgs by navArgs()
    /**
     * Read from the navigation arguments on first access and reused afterwards.
     */
    val booking: Booking by lazy { args.booking }

    /**
     * Scoped to the host activity, so this is the same BookingViewModel instance that the
     * activity's other fragments obtain.
     */
    val viewModel: BookingViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here and its root placed in the dialog.
        binding = RejectTripDialogBinding.inflate(layoutInflater)

        binding?.cancelButton?.setOnClickListener { dismiss() }
        // The listener gets the whole fragment because it needs the booking, the view model, a
        // context and the nav controller.
        binding?.rejectButton?.setOnClickListener(RejectButtonListener(this))

        val message = getString(R.string.driver_reject_booking_confirmation_message)

        binding?.messageText?.text = message
        binding?.rejectButton?.text = getString(R.string.cmn_reject)
        binding?.cancelButton?.text = getString(R.string.cmn_cancel)

        return MaterialAlertDialogBuilder(requireActivity()).setView(binding?.root).create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root already sits in the dialog built by onCreateDialog, so no second content view.
        return null
    }

    override fun onDestroy() {
        // Released here, as the counterpart of the inflation in onCreateDialog, so the destroyed
        // fragment keeps no views.
        binding = null
        super.onDestroy()
    }
}
