/*
 * Shows the reasons a driver can give for turning down a booking and passes the chosen reason's
 * id, with the booking, to RejectViewModel.rejectBooking. The fragment inflates a view binding and
 * puts a Compose screen in it. It reads the booking from navigation arguments and collects screen
 * state from the fragment-scoped RejectViewModel. On success it clears the flag, reports the
 * rejection to the activity-scoped BookingViewModel, then either pops back to the graph's start or
 * moves to the next booking. Errors show as a long toast and are cleared from state right away.
 */
package com.evnevik.driver.feature.booking.ui.reject

import search.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import button.ButtonType.PRIMARY as PrimaryButtonType
import button.ButtonType.SECONDARY as SecondaryButtonType
import com.evnevik.driver.R
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.data.model.RejectReason
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.BookingViewModel
import databinding.RejectReasonsBinding
import androidx.compose.ui.text.font.FontFamily.Companion.Default as AppFontFamily
import kotlinx.coroutines.flow.update
import reject.BaseBookingFragment
import reject.RejectReasonsFragmentArgs

class RejectReasonsFragment : BaseBookingFragment() {

    private val navArgs: RejectReasonsFragmentArgs by navArgs()
    /**
     * Scoped to the activity, so this fragment gets the same instance as any other fragment of
     * that activity using activityViewModels, and it outlives this screen.
     */
    private val activityViewModel: BookingViewModel by activityViewModels()
    /**
     * Scoped to this fragment; its state supplies the reasons, loading, success, optional,
     * next-booking and error values read below.
     */
    private val viewModel: RejectViewModel by viewModels()
    /**
     * Lazy, so the navigation arguments are read on first use rather than when the fragment is
     * constructed.
     */
    private val booking: Booking by lazy { navArgs.booking }
    /**
     * Set in onCreateView and cleared in onDestroy; null outside that span.
     */
    private var binding: RejectReasonsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RejectReasonsBinding.inflate(inflater, container, false)
        // Not null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If binding is null the compose view is skipped and the screen gets no content.
        binding?.composeView?.setContent {
            EvneVikTheme {
                // collectAsState recomposes on each new state, and .value is the current snapshot.
                val uiState = viewModel.state.collectAsState().value
                // Runs once per success, after composition (the navigation below disposes it).
                LaunchedEffect(uiState.isSuccess) {
                    if (!uiState.isSuccess) return@LaunchedEffect
                    // Setting the flag back to false changes the effect key, so the effect runs
                    // again and returns at once. A later success sets it to true and triggers the
                    // steps below once more.
                    viewModel.rejectStateFlow.update {
                        it.copy(isSuccess = false)
                    }
                    activityViewModel.notifyReject(booking)
                    // Only non-optional rejections turn auto-accept off. For example, isOptional =
                    // false calls disableAutoAccept, and isOptional = true leaves it alone.
                    if (!uiState.isOptional) {
                        activityViewModel.disableAutoAccept()
                    }

                    if (!uiState.hasNextBooking) {
                        // With no next booking, the driver service action goes out through the
                        // local broadcast manager with extra_ring_dispatch set to false. The back
                        // stack is then popped to the start destination, which is kept because
                        // inclusive is false.
                        val intent = Intent("action_driver_service").putExtra("extra_ring_dispatch", false)
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                        findNavController().popBackStack(findNavController().graph.startDestinationId, false)
                    } else {
                        // Moves to the next booking with an empty argument bundle.
                        findNavController().navigate(R.id.action_reject_to_next_booking, Bundle())
                    }
                }
                // Runs during composition whenever an error is present. Clearing it right after
                // the toast emits a new state with error null, so the same error is not shown
                // again.
                uiState.error?.run {
                    Toast.makeText(requireContext(), asString(requireContext()), Toast.LENGTH_LONG).show()
                    viewModel.rejectStateFlow.update {
                        it.copy(error = null)
                    }
                }

                // The reject callback converts the reason id to a string before passing it on.
                RejectContent(
                    reasons = uiState.reasons,
                    isLoading = uiState.isLoading,
                    onRejectClick = { selectedReason ->
                        viewModel.rejectBooking(booking, selectedReason.id.toString())
                    },
                    onCloseClick = {
                        findNavController().navigateUp()
                    }
                )
            }
        }

        // These run every time the view is created, so the screen view and the dispatch_rejected
        // event are logged when the screen opens, not when a rejection succeeds.
        AnalyticsTracker.trackScreen(requireActivity(), "RejectScreen")
        AnalyticsTracker.logEvent(
            requireActivity(),
            "dispatch_rejected",
            bundleOf("booking_id" to booking.bookingId)
        )
    }

    /**
     * Keeps the selected reason locally and reports it only when Reject is clicked; the Reject
     * button is enabled only while a reason is selected.
     */
    @Composable
    fun RejectContent(
        reasons: List<RejectReason>,
        isLoading: Boolean,
        onRejectClick: (RejectReason) -> Unit,
        onCloseClick: () -> Unit,
    ) {
        // Kept across recompositions but reset when this composable leaves composition. It starts
        // empty, so Reject starts disabled.
        val selectedReason = remember { mutableStateOf<RejectReason?>(null) }

        Column {

            Text(
                modifier = Modifier.padding(start = 16.dp, top = 28.dp),
                text = stringResource(id = R.string.reject_select_hint),
                style = TextStyle(
                    color = LocalEvneVikColors.current.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 27.sp
                )
            )

            LazyColumn(modifier = Modifier.padding(top = 12.dp)) {
                // Selection is checked with ==, so entries that are equal under RejectReason's
                // equals show as selected together.
                items(reasons.size) { index ->
                    val reason = reasons[index]
                    // textId is a string resource id, resolved for the current locale.
                    val text = stringResource(id = reason.textId)
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(65.dp)
                            .selectable(
                                selected = (selectedReason.value == reason),
                                onClick = { selectedReason.value = reason }
                            )
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = text,
                            modifier = Modifier.weight(1f),
                            style = TextStyle(
                                color = LocalEvneVikColors.current.textPrimary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.Start
                            )
                        )
                        RadioButton(
                            selected = (selectedReason.value == reason),
                            onClick = { selectedReason.value = reason },
                            colors = RadioButtonDefaults.colors(
                                selectedColor = LocalEvneVikColors.current.primary,
                                unselectedColor = colorResource(id = 2131035347)
                            )
                        )
                    }
                }
            }

            // weight with fill = false lets the button block take at most the remaining height
            // without being stretched to fill it.
            Column(
                modifier = Modifier
                    .padding(top = 32.dp, bottom = 16.dp)
                    .weight(1f, fill = false)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // loading mirrors the view model's isLoading while the reject request is in
                // progress.
                EvneVikButton(
                    modifier = Modifier
                        .height(56.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    buttonType = PrimaryButtonType,
                    text = stringResource(id = R.string.reject_text),
                    enabled = selectedReason.value != null,
                    loading = isLoading,
                    onClick = {
                        onRejectClick(selectedReason.value!!)
                    }
                )

                // Close only navigates up, with no reject request sent.
                EvneVikButton(
                    modifier = Modifier
                        .height(56.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    buttonType = SecondaryButtonType,
                    text = stringResource(id = R.string.close_text),
                    onClick = onCloseClick,
                )
            }
        }
    }
}
