/*
 * Builds a Material alert dialog around an inflated end-shift layout whose buttons either just
 * dismiss it or end the shift and log out through the activity-scoped MainViewModel.
 */
package com.evnevik.driver.feature.main.ui.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evnevik.driver.R
import com.evnevik.driver.databinding.DialogEndShiftBinding
import com.evnevik.driver.feature.main.ui.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import search.AnalyticsTracker

@AndroidEntryPoint
class ShiftEndDialog : DialogFragment() {

    private val viewModel by activityViewModels<MainViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogEndShiftBinding.inflate(layoutInflater)

        // The message is swapped for content_dialog_end_shift only when ending is allowed;
        // otherwise the layout's own text stays.
        if (viewModel.isEndShiftAllowed()) {
            binding.messageEndShift.setText(R.string.content_dialog_end_shift)
        }

        binding.cancelButton.setOnClickListener { dismiss() }
        binding.endShiftAndLogoutButton.setOnClickListener {
            // Runs before dismiss so that requireActivity still has an attached activity to hand
            // over.
            viewModel.endShiftAndLogout(requireActivity())
            dismiss()
        }

        AnalyticsTracker.trackScreen(requireActivity(), "EndShiftScreen")
        return MaterialAlertDialogBuilder(requireActivity()).apply {
            setView(binding.root)
        }.create()
    }
}
