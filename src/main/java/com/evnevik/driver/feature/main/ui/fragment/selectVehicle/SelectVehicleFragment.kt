/*
 * Shows the vehicles from the activity-scoped FleetViewModel as a single-choice list and starts a
 * shift once the user confirms. The fragment only renders what the view model's state emits.
 * Loading shows the progress bar, ShowAvailableCars builds a new adapter, NavigateToShift logs an
 * analytics event and opens the main screen, and Failed shows the message as a toast. Vehicles are
 * requested after the observer is attached, and the confirm button asks the view model for a QR
 * code.
 */
package com.evnevik.driver.feature.main.ui.fragment.selectVehicle

import trip.details.SelectVehicleCallback
import search.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import changeDestination.ChangeDestinationTextWatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.clearBinding
import com.evnevik.driver.core.ext.hide
import com.evnevik.driver.core.ext.setSafeOnClickListener
import com.evnevik.driver.feature.main.ui.FleetViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.SelectVehicleBinding
import logging.Analytics
import com.google.android.material.transition.MaterialSharedAxis
import mainscreen.Failed
import mainscreen.Loading
import mainscreen.NavigateToShift
import mainscreen.ShowAvailableCars

@AndroidEntryPoint
class SelectVehicleFragment : Fragment() {

    /**
     * The host activity shares this instance, so its state is also visible to the activity's other
     * fragments.
     */
    val viewModel: FleetViewModel by activityViewModels()
    var adapter: SelectVehicleCallback? = null
    private var _binding: SelectVehicleBinding? = null
    /**
     * This is valid only between onCreateView and onDestroy. Reading it outside that span throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialSharedAxis(2, true)
        returnTransition = MaterialSharedAxis(2, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Analytics.log("Fragment: Select Vehicle")
        _binding = SelectVehicleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        clearBinding()
        _binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.apply {
            setTitle(R.string.select_vehicle_title)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            with(binding.progressBar) {
                // The progress bar is hidden on every emission, so only the Loading branch leaves
                // it visible.
                hide()
                when (state) {
                    is Loading -> {
                        visibility = View.VISIBLE
                    }

                    is ShowAvailableCars -> {
                        binding.dividerTop.visibility = View.VISIBLE
                        // A new adapter is created for each ShowAvailableCars emission, and its
                        // callback keeps at most one vehicle checked.
                        adapter =
                            SelectVehicleCallback { vehicles, selectedCarPlate ->
                                var uncheckIndex = 0
                                var checkedIndex = 0
                                // Example: row 0 is checked and the user taps row 2, giving
                                // uncheckIndex 0 and checkedIndex 2. If nothing was checked
                                // before, uncheckIndex stays 0 and row 0 is simply redrawn as
                                // well.
                                vehicles.forEachIndexed { index, vehicle ->
                                    if (vehicle.id != selectedCarPlate.id) {
                                        if (vehicle.isChecked) {
                                            vehicle.isChecked = false
                                            uncheckIndex = index
                                        }
                                    } else {
                                        checkedIndex = index
                                    }
                                }
                                if (!selectedCarPlate.isChecked) {
                                    selectedCarPlate.isChecked = true
                                }
                                // This clears the same flag on the state's own vehicle list, not
                                // just on the list passed to the callback.
                                state.vehicles.forEach { vehicle ->
                                    if (vehicle.id != selectedCarPlate.id && vehicle.isChecked) {
                                        vehicle.isChecked = false
                                    }
                                }
                                // Only the two affected rows are refreshed, not the whole list.
                                adapter?.notifyItemChanged(uncheckIndex)
                                adapter?.notifyItemChanged(checkedIndex)
                            }
                        binding.recyclerView.adapter = adapter
                        adapter?.setVehicles(state.vehicles)
                    }

                    is NavigateToShift -> {
                        AnalyticsTracker.logEvent(requireActivity(), "shift_start", null)
                        val nav = findNavController()
                        val args = Bundle()
                        nav.navigate(
                            R.id.action_selectVehicleFragment_to_mainFragment,
                            args
                        )
                    }

                    is Failed -> {
                        Toast.makeText(
                            requireContext(),
                            state.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
        // This runs on every view creation and after the observer is attached, so the branches
        // above render its results.
        viewModel.loadVehicles()
        binding.apply {
            inputSearch.addTextChangedListener(ChangeDestinationTextWatcher(this@SelectVehicleFragment, 3))
            buttonConfirm.setSafeOnClickListener {
                viewModel.fetchQRCode()
            }
        }
    }
}
