/*
 * Drives the change-destination screen from two flows: its own ChangeDestinationViewModel's state
 * and the shared MapViewModel's state, both handed to ChangeDestinationCollector while the view is
 * STARTED. The predictions view is wired to the address field, the view model and this fragment as
 * its listener, so typing fills the list and a pick comes back through onSelected. The search view
 * model then looks the place up, and confirm goes through ConfirmDestinationClickListener. The
 * binding is null outside the view's lifetime, and every method that can run late checks it.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.transition.AutoTransition
import changeDestination.ChangeDestinationClickListener
import changeDestination.ChangeDestinationFragmentArgs
import changeDestination.ChangeDestinationViewModel
import changeDestination.OutOfBoundsError
import changeDestination.SearchError
import changeDestination.SearchType
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.show
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.databinding.FragmentChangeDestinationBinding
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import di.ViewModelFactory
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prediction.PredictionsListener

/**
 * Change of the trip's destination: type-ahead predictions or a pin on the map (service-area
 * check, reverse geocoding), then confirm, which updates the destination waypoint and closes.
 * ChangeDestinationCollector draws the search state (kind 0) and follows the map camera (kind 1).
 */
class ChangeDestinationFragment : Fragment(), PredictionsListener {

    /**
     * Scoped to this fragment, so the search state lives with this screen, unlike the
     * activity-wide map view model below.
     */
    val viewModel: ChangeDestinationViewModel by viewModels { ViewModelFactory(requireContext()) }
    private val mapViewModel: MapViewModel by activityViewModels { ViewModelFactory(requireContext()) }
    /**
     * Read from the arguments on first use rather than at construction.
     */
    val booking by lazy { ChangeDestinationFragmentArgs.fromBundle(requireArguments()).booking }
    var binding: FragmentChangeDestinationBinding? = null
    var selectedWaypoint: Waypoint? = null
    /** The search mode the layout was last set up for (null before the first state). */
    var searchType: SearchType? = null
    /**
     * Read live from the view model's state, while searchType keeps the mode the layout was last
     * set up for.
     */
    val selectDestinationType get() = viewModel.uiState.value.searchType
    var isCameraMoving = false
    val transition = AutoTransition()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentChangeDestinationBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // The predictions view gets the view model, the field it reads and its listener before it
        // is added as the field's text watcher.
        binding.placePredictionsView.viewModel = viewModel
        binding.placePredictionsView.editText = binding.addressInput
        binding.placePredictionsView.predictionsListener = this
        binding.addressInput.addTextChangedListener(binding.placePredictionsView)
        binding.otherButton.setOnClickListener(ChangeDestinationClickListener(this, 3))
        binding.btnTypeAddress.setOnClickListener(ChangeDestinationClickListener(this, 2))
        binding.btnConfirm.setOnClickListener(ConfirmDestinationClickListener(this))
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Launched alongside because the collect below does not return while STARTED
                // lasts.
                launch { mapViewModel.uiState.collect(ChangeDestinationCollector(this@ChangeDestinationFragment, 1)) }
                viewModel.uiStateFlow.collect(ChangeDestinationCollector(this@ChangeDestinationFragment, 0))
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun viewModel() = viewModel

    /**
     * Public accessor for the private map view model; the SearchUiCallbacks runnables reach it
     * through here.
     */
    fun mapViewModel() = mapViewModel

    /** The map is padded by the sheet below it. */
    fun bottomPadding(): Int = binding?.sheet?.height ?: 0

    /** A prediction was picked: its place is looked up (in the tenant's area) as the new destination. */
    override fun onSelected(placeId: String) {
        // The picked place is looked up among the predictions shown now; an id no longer in the
        // list changes nothing.
        val prediction = binding?.placePredictionsView?.predictions?.firstOrNull { it.placeId == placeId } ?: return
        // The loading flag is set before the lookup starts, so the state shows loading at once.
        viewModel.uiState.update { it.copy(isLoading = true) }
        // Runs in the view's lifecycle scope and ends with it.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.getPlaceLocation(prediction, requireContext()) }
    }

    /** The typed text was emptied, pasted over or found nothing: the list is put away. */
    override fun clear() {
        // INVISIBLE keeps the list's space in the layout, unlike GONE.
        binding?.placePredictionsView?.visibility = View.INVISIBLE
    }

    fun showError(error: SearchError) {
        val binding = binding ?: return
        // Confirm is turned off with every error.
        binding.btnConfirm.isEnabled = false
        // Out-of-area errors get their own text; every other SearchError gets the generic
        // destination error.
        binding.infoText.text = getString(if (error == OutOfBoundsError) R.string.trip_out_of_area else R.string.trip_destination_error)
        binding.groupError.show()
    }

    /** The pin is lifted while the map moves (frames 8-22 of the pin art) and set down when it stops (22-89). */
    fun animatePin(fromFrame: Int, toFrame: Int) {
        // Lifted by 24 px only while playing forward up to frame 22; anything else sets it back to
        // 0. Example: (8, 22) gives -24, while (22, 89) and (22, 8) give 0.
        binding?.pin?.animate()?.translationY(if (fromFrame < toFrame && toFrame <= 22) -24f else 0f)
    }
}
