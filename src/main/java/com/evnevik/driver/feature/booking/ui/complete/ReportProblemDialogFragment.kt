/*
 * Shows a dialog that lists three problem reasons in a RecyclerView and closes when a reason
 * triggers its callback or the button is pressed. It is sized and styled the same way as the
 * rating dialog, and its binding lives from onCreateView to onDestroy.
 */
package com.evnevik.driver.feature.booking.ui.complete

import trip.details.SelectVehicleCallback
import analytics.Analytics
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.evnevik.driver.R
import com.evnevik.driver.databinding.ReportProblemBinding

class ReportProblemDialogFragment : DialogFragment() {


    private var _binding: ReportProblemBinding? = null
    private val binding get() = _binding!!

    override fun onStart() {
        super.onStart()
        val deviceWidth = resources.displayMetrics.widthPixels
        // 42 dp is converted to pixels and subtracted from the screen width; for example 720 px at
        // density 2 gives 636 px.
        val widthInDp = deviceWidth - resources.displayMetrics.density * 42 // 21dp margin on each side

        dialog?.window?.setLayout(widthInDp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            // Requesting no title before the dialog gets its content removes the default title
            // bar.
            it.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Analytics.log("Fragment: Report Problem")

        _binding = ReportProblemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three labels are passed in this order, and the trailing lambda closes the dialog
        // whenever the adapter invokes it.
        val adapter = SelectVehicleCallback(listOf(getString(R.string.passenger_did_not_show),
            getString(R.string.no_accessible_taxi_available),
            getString(R.string.other)
        )) { dismiss() }
        binding.recyclerView.adapter = adapter
        // The button only closes the dialog; nothing is recorded about which reason was chosen.
        binding.button.setOnClickListener {

            dismiss()
        }

    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }
}
