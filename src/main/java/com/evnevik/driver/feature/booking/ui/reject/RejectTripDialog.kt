package com.evnevik.driver.feature.booking.ui.reject

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.navArgs
import base.BaseDialogFragment
import com.evnevik.driver.R
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.BookingViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.booking.db.CancelTripDialogBinding
import h.d_2
import y6.b_2

@AndroidEntryPoint
class RejectTripDialog : BaseDialogFragment(1) {

    private var binding: CancelTripDialogBinding? = null

    private val args: RejectTripDialogArgs by navArgs()
    val booking: Booking by lazy { args.booking }

    val viewModel: BookingViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here so that onCreateView can return the same root view that was
        // placed in the dialog.
        binding = CancelTripDialogBinding.inflate(layoutInflater)

        binding?.cancelButton?.setOnClickListener { dismiss() }
        binding?.rejectButton?.setOnClickListener(RejectButtonListener(this))

        val message = getString(R.string.driver_reject_booking_confirmation_message)

        binding?.messageText?.text = message
        binding?.rejectButton?.text = getString(R.string.cmn_reject)
        binding?.cancelButton?.text = getString(R.string.cmn_cancel)

        return b_2(requireActivity()).apply {
            (u as d_2).n = binding?.root
        }.i()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This returns the root view created in onCreateDialog, and null if no binding exists.
        return binding?.root
    }

    override fun onDestroy() {
        // The binding is released so the destroyed fragment no longer holds its views.
        binding = null
        super.onDestroy()
    }
}
