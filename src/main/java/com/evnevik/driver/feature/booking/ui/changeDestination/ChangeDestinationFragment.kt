package com.evnevik.driver.feature.booking.ui.changeDestination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import changeDestination.AlternativeSearchType
import changeDestination.ChangeDestinationClickListener
import changeDestination.ChangeDestinationFragmentArgs
import changeDestination.ChangeDestinationViewModel
import changeDestination.OutOfBoundsError
import changeDestination.SearchState
import com.evnevik.driver.R
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.databinding.FragmentChangeDestinationBinding
import app.tenant.TenantConfig2
import com.google.android.gms.maps.model.LatLng
import di.ViewModelFactory
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prediction.PredictionsListener

/**
 * Change of the trip's destination: type-ahead predictions or a pin on the map (service-area
 * check, reverse geocoding), then confirm, which updates the destination waypoint and closes.
 */
class ChangeDestinationFragment : Fragment(), PredictionsListener {

    val viewModel: ChangeDestinationViewModel by viewModels { ViewModelFactory(requireContext()) }
    val booking by lazy { ChangeDestinationFragmentArgs.fromBundle(requireArguments()).booking }
    var binding: FragmentChangeDestinationBinding? = null
    var selectedWaypoint: Waypoint? = null
    /** The search mode shown (ConfirmDestinationClickListener, PlacePredictionsView). */
    val searchType get() = viewModel.uiState.value.searchType
    val selectDestinationType get() = searchType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentChangeDestinationBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.placePredictionsView.viewModel = viewModel
        binding.placePredictionsView.editText = binding.addressInput
        binding.placePredictionsView.predictionsListener = this
        binding.addressInput.addTextChangedListener(binding.placePredictionsView)
        binding.btnSelectOnMap.setOnClickListener(ChangeDestinationClickListener(this, 3))
        binding.btnConfirm.setOnClickListener(ConfirmDestinationClickListener(this))
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect { render(it) }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** A prediction was picked: its place is looked up (in the tenant's area) as the new destination. */
    override fun onSelected(placeId: String) {
        val prediction = binding?.placePredictionsView?.predictions?.firstOrNull { it.placeId == placeId } ?: return
        viewModel.uiState.update { it.copy(isLoading = true) }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.getPlaceLocation(prediction, requireContext()) }
    }

    /** The typed text was emptied or the search failed: no place stays chosen. */
    override fun clear() {
        viewModel.uiState.update { it.copy(selectedWaypoint = null) }
    }

    /** The map's camera came to rest on [target] while choosing on the map. */
    fun onCameraSettled(target: LatLng) {
        if (viewModel.uiState.value.searchType != AlternativeSearchType) return
        if (!TenantConfig2.isInsideTenantArea(target, requireContext())) {
            viewModel.uiState.update { it.copy(error = OutOfBoundsError, selectedWaypoint = null) }
        } else {
            viewModel.uiState.update { it.copy(isLoading = true, error = null) }
            viewLifecycleOwner.lifecycleScope.launch { viewModel.reverseGeocode(target) }
        }
    }

    private fun render(state: SearchState) {
        val binding = binding ?: return
        if (state.isCompleted) {
            close()
            return
        }
        selectedWaypoint = state.selectedWaypoint
        binding.pin.visibility = if (state.searchType == AlternativeSearchType) View.VISIBLE else View.GONE
        if (state.searchType == AlternativeSearchType) binding.placePredictionsView.clearPredictions()
        binding.btnConfirm.isEnabled = state.selectedWaypoint != null && state.error == null && !state.isLoading
        binding.addressText.text = when {
            state.isLoading -> getString(R.string.loading)
            else -> state.selectedWaypoint?.let { listOfNotNull(it.name, it.address ?: it.locality).joinToString(", ") }.orEmpty()
        }
        binding.infoText.text = when (state.error) {
            null -> ""
            OutOfBoundsError -> getString(R.string.trip_out_of_area)
            else -> getString(R.string.trip_destination_error)
        }
    }

    /** Back to the booking screen (or out of the host that launched this screen on its own). */
    private fun close() {
        val navController = runCatching { findNavController() }.getOrNull()
        if (navController == null || !navController.popBackStack(R.id.bookingFragment, false)) {
            parentFragmentManager.popBackStack()
        }
    }
}
