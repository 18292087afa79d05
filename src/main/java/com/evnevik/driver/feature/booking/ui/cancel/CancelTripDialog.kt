/*
 * Shows a cancel-trip confirmation as a Material alert dialog around an inflated layout, and wires
 * its two buttons to click listeners that each get this fragment and a different integer. While
 * the view is resumed, the shared booking UI state is fed to a collector tied to this dialog. The
 * binding is created in onCreateDialog, returned as the fragment view in onCreateView and released
 * in onDestroy, so onCreateDialog must run before onCreateView.
 */
package com.evnevik.driver.feature.booking.ui.cancel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import app.booking.db.CancelTripDialogBinding
import app.booking.ui.MapStateCollector
import androidx.fragment.app.DialogFragment
import canceltrip.CancelTripClickListener
import canceltrip.CancelTripDialogArgs
import com.evnevik.driver.feature.booking.BookingViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class CancelTripDialog : DialogFragment(0) {

	/**
	 * Scoped to the host activity, so its state is shared with any other fragment of that activity
	 * that uses activityViewModels.
	 */
	val viewModel by activityViewModels<BookingViewModel>()

	private val navArgs: CancelTripDialogArgs by navArgs()

	val bookingId by lazy { navArgs.bookingId }

	private var binding: CancelTripDialogBinding? = null

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		binding = CancelTripDialogBinding.inflate( layoutInflater )
		binding?.btnOk?.setOnClickListener( CancelTripClickListener( this, 0 ) )
		binding?.btnCancel?.setOnClickListener( CancelTripClickListener( this, 1 ) )

		return MaterialAlertDialogBuilder( requireActivity() )
			.setView( binding!!.root )
			.create()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return binding!!.root
	}

	override fun onDestroy() {
		binding = null
		super.onDestroy()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewLifecycleOwner.lifecycleScope.launch {
			// Collection is cancelled whenever the view drops below RESUMED and starts again on
			// each resume, so no state is handled while the dialog is paused.
			viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED ) {
				viewModel.bookingUiState.collect( MapStateCollector( this@CancelTripDialog, 1 ) )
			}
		}
	}
}
