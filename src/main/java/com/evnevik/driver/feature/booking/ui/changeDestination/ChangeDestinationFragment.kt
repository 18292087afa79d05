package com.evnevik.driver.feature.booking.ui.changeDestination

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import changeDestination.AlternativeSearchType
import changeDestination.ChangeDestinationFragmentArgs
import changeDestination.ChangeDestinationViewModel
import changeDestination.OutOfBoundsError
import changeDestination.SearchState
import com.evnevik.driver.R
import com.evnevik.driver.data.model.PredictionResult
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.databinding.FragmentChangeDestinationBinding
import app.tenant.TenantConfig2
import com.google.android.gms.maps.model.LatLng
import di.ViewModelFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Success

/**
 * Change of the trip's destination: type-ahead predictions or a pin on the map (service-area
 * check, reverse geocoding), then confirm, which updates the destination waypoint and closes.
 */
class ChangeDestinationFragment : Fragment() {

    val viewModel: ChangeDestinationViewModel by viewModels { ViewModelFactory(requireContext()) }
    private val booking by lazy { ChangeDestinationFragmentArgs.fromBundle(requireArguments()).booking }
    var binding: FragmentChangeDestinationBinding? = null
    var selectedWaypoint: Waypoint? = null
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentChangeDestinationBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.addressInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
        binding.btnSelectOnMap.setOnClickListener {
            viewModel.selectSecondSearchType()
            binding.pin.visibility = View.VISIBLE
            binding.predictions.removeAllViews()
        }
        binding.btnConfirm.setOnClickListener {
            val waypoint = selectedWaypoint ?: return@setOnClickListener
            viewModel.uiState.update { it.copy(isLoading = true) }
            viewLifecycleOwner.lifecycleScope.launch { viewModel.confirmNewDestination(booking, waypoint) }
        }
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

    /** Predictions for the typed text, a short pause after the last key. */
    private fun search(query: String) {
        searchJob?.cancel()
        if (query.isBlank()) {
            binding?.predictions?.removeAllViews()
            return
        }
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(300)
            val result = viewModel.mapRepository.searchPlaces(query)
            if (result is Success) showPredictions(result.data)
        }
    }

    private fun showPredictions(predictions: List<PredictionResult>) {
        val list = binding?.predictions ?: return
        list.removeAllViews()
        predictions.forEach { prediction ->
            list.addView(TextView(requireContext()).apply {
                text = prediction.primaryText + "\n" + prediction.secondaryText
                setPadding(0, 16, 0, 16)
                setOnClickListener {
                    list.removeAllViews()
                    viewModel.uiState.update { it.copy(isLoading = true) }
                    viewLifecycleOwner.lifecycleScope.launch { viewModel.getPlaceLocation(prediction, requireContext()) }
                }
            })
        }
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
