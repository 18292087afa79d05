/*
 * Drives the change-destination screen from two flows, chosen by mode: search states update the
 * address, error and confirm-button UI and switch the sheet layout between typed search and
 * pick-on-map, while map states animate the pin and, once the camera stops, check and
 * reverse-geocode the map centre. Both paths read and write fields held on the fragment
 * (searchType, selectedWaypoint, isCameraMoving, binding), so the previous search type decides
 * whether a layout rebuild or a re-centre happens. The camera path feeds back into the search
 * path, since its setError, clearError and reverseGeocode calls on the view model produce the next
 * search states.
 */
package com.evnevik.driver.feature.booking.ui.changeDestination

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.evnevik.driver.R
import com.evnevik.driver.core.ext.hideKeyboard
import com.evnevik.driver.core.ext.invisible
import com.evnevik.driver.core.ext.runAfterDelay
import com.google.android.gms.maps.model.LatLng
import changeDestination.FallbackSearchType as Idle
import changeDestination.DefaultSearchType as ManualSearch
import changeDestination.NoResultError
import changeDestination.AlternativeSearchType as OnMapSearch
import changeDestination.SearchState
import kotlinx.coroutines.flow.FlowCollector
import map.MapUiState
import map.CameraOptions
import map.TaggedWrapper
import app.tenant.TenantConfig2
import androidx.navigation.fragment.findNavController

/**
 * Collector for [ChangeDestinationFragment]: mode 0 handles the search state,
 * any other mode handles the map camera state.
 */
class ChangeDestinationCollector(
    private val fragment: ChangeDestinationFragment,
    private val mode: Int
) : FlowCollector<Any?> {

    /**
     * The cast is chosen only by mode, so a collector built with the wrong mode for its flow
     * throws ClassCastException on the first value.
     */
    override suspend fun emit(value: Any?) {
        with(fragment) {
            if (mode == 0) {
                val state = value as SearchState
                if (state.isCompleted) {
                    // Popping with inclusive false lands on the booking screen and keeps it; there
                    // is no return afterwards, so the rest of this state is still applied through
                    // the null-safe binding.
                    fragment.findNavController().popBackStack(R.id.bookingFragment, false)
                }
                val error = state.error
                // NoResultError is kept out of showError here; it is shown through the Idle branch
                // instead, and the camera path sets it for points outside the tenant area.
                if (error != null && error !is NoResultError) {
                    showError(error)
                } else {
                    // The waypoint is copied to the fragment so the manual-search branch can
                    // re-centre on it later; with no waypoint the confirm button is disabled.
                    state.selectedWaypoint?.let { waypoint->
                       selectedWaypoint = waypoint

                        binding?.addressText?.text = waypoint.address
                        binding?.addressInput?.setText(waypoint.address)
                        binding?.btnConfirm?.isEnabled = true
                        binding?.infoText?.invisible()
                    } ?: run {
                        binding?.btnConfirm?.isEnabled = false
                    }

                    // This runs after the waypoint block, so loading wins: confirm stays disabled
                    // and the address shows the loading text even when a waypoint is present.
                    if (state.isLoading) {
                        binding?.btnConfirm?.isEnabled = false
                        binding?.addressText?.text = getString(R.string.loading)
                    }


                    /**
                     * Search UI adjustments
                     */
                    when (val type = state.searchType) {
                        is ManualSearch -> {
                            // searchType still holds the previous type here, so the re-centre
                            // happens only when manual search was already active, not on the
                            // emission that switches into it.
                            if (searchType is ManualSearch) {
                                // Re-center the map on the selected waypoint
                                mapViewModel().setViewport(Pair(binding?.topSheet?.height ?: 0, bottomPadding()))
                                selectedWaypoint?.let {
                                    // Zooms to level 17 on the waypoint; if the binding is null
                                    // the top padding falls back to 0.
                                    mapViewModel().selectVehicle(
                                        TaggedWrapper(CameraOptions(
                                            LatLng(
                                                it.latitude,
                                                it.longitude
                                            ), 17f)
                                        )
                                    )
                                }
                            }
                            binding?.apply {
                                // Comparing before assigning makes the transition and constraint
                                // rebuild run once per switch into manual search.
                                val isNewState = searchType != type
                                if (isNewState) {
                                    searchType = type
                                    TransitionManager.beginDelayedTransition(root, transition)
                                    groupError.invisible()
                                    btnConfirm.visibility = View.VISIBLE
                                    topSheet.visibility = View.VISIBLE
                                    groupSearch.visibility = View.VISIBLE
                                    groupSelectOnMap.invisible()
                                    sheet.setBackgroundResource(R.color.bottom_sheet_rounded)
                                    val set = ConstraintSet()
                                    set.clone(sheet)

                                    val btnId = btnConfirm.id
                                    // Drop the button's current top constraint before re-linking it
                                    set.clear(btnId, ConstraintSet.TOP)
                                    // ConstraintSet margins are in pixels, so the button sits 32
                                    // px below otherButton.
                                    set.connect(btnId, ConstraintSet.TOP, otherButton.id, ConstraintSet.BOTTOM, 32)

                                    set.applyTo(sheet)
                                }
                                // This sits outside the isNewState check, so the 300 ms callback
                                // is scheduled on every manual-search emission.
                                root.runAfterDelay(300, ManualSearchUiCallback(fragment))
                            }
                        }

                        is OnMapSearch -> {
                            // Runs on every on-map emission, even when the layout is already in
                            // on-map mode.
                            fragment.hideKeyboard() // Hide keyboard
                            binding?.apply {
                                // Only rebuild the layout when the search type changed
                                if (searchType != type) {
                                    searchType = type
                                    TransitionManager.beginDelayedTransition(root, transition)

                                    groupError.invisible()
                                    groupSelectOnMap.visibility = View.VISIBLE
                                    btnConfirm.visibility = View.VISIBLE
                                    groupSearch.invisible()
                                    topSheet.invisible()

                                    sheet.setBackgroundResource(R.drawable.bottom_card_ui_spec_enter_destination)

                                    // Apply constraints
                                    val set = ConstraintSet()
                                    set.clone(sheet)

                                    // Link button top below the top anchor, button bottom to the sheet bottom
                                    set.connect(btnConfirm.id, ConstraintSet.TOP, topAnchor.id, ConstraintSet.BOTTOM, 24)
                                    // Both the top and bottom of the button are constrained,
                                    // pinning it between the top anchor and the sheet bottom with
                                    // 24 px and 32 px margins.
                                    set.connect(btnConfirm.id, ConstraintSet.BOTTOM, sheet.id, ConstraintSet.BOTTOM, 32)

                                    set.applyTo(sheet)

                                    // Unlike manual search, this delayed callback is scheduled
                                    // only when the type actually changes.
                                    root.runAfterDelay(
                                        duration = 300,
                                        callback = OnMapSearchUiCallback(fragment)
                                    )
                                }
                            }

                        }

                        is Idle -> {
                            // Idle always shows the no-result error, whatever the state's own
                            // error was.
                            showError(NoResultError)
                        }

                        else -> {}
                    }
                }
            } else {
                val cameraState = value as MapUiState
                if (cameraState.isMoving) {
                    val reason = cameraState.reason
                    // Reason 1: the move was started by a user gesture
                    if (reason != null && reason == 1 && searchType !is Idle) {
                        viewModel().clearError()
                    }
                    // isCameraMoving makes the first animation run once at the start of a move;
                    // later moving states only keep the flag set.
                    if (!isCameraMoving) {
                        animatePin(8, 22)
                    }
                    isCameraMoving = true
                } else {
                    isCameraMoving = false
                    // Every stopped state replays this animation, whether or not a move preceded
                    // it.
                    animatePin(22, 89)
                    val type = searchType
                    // In manual search the camera stopping is ignored, so typed results are not
                    // overwritten by the map centre.
                    if (type is OnMapSearch || type is Idle) {
                        val target = cameraState.lastCameraPosition?.target
                        // Nothing happens without a camera target or a booking tenant: no error is
                        // set and no lookup runs.
                        if (target != null && booking.tenant != null) {
                            if (!TenantConfig2.isInsideTenantArea(target, requireContext())) {
                                // Setting NoResultError instead of geocoding keeps points outside
                                // the tenant area from becoming a waypoint.
                                viewModel().setError(NoResultError)
                            } else {
                                viewModel().clearError()
                                viewModel().reverseGeocode(target)
                            }
                        }
                    }
                }
            }
        }
    }
}
