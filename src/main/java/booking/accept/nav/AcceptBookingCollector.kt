/*
 * Handles values from one of two flows on the accept-booking screen, picked by type. Type 0 takes
 * Booking values that stop the ring, open reject reasons and clear the pending booking; other
 * types take Eta values that refresh the ETA label. Nulls are ignored.
 */
package booking.accept.nav

import kotlinx.coroutines.flow.FlowCollector
import com.evnevik.driver.R
import com.evnevik.driver.data.model.Eta
import com.evnevik.driver.data.model.event.booking.Booking
import com.evnevik.driver.feature.booking.ui.accept.AcceptBookingFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import androidx.navigation.fragment.findNavController

class AcceptBookingCollector(
    val fragment: AcceptBookingFragment,
    val type: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> (value as Booking?)?.let { booking ->
                fragment.stopDispatchRing()

                // Skips navigating when the reason bottom sheet is already showing, so repeated
                // emissions do not stack it.
                if (fragment.findNavController().currentDestination?.id != R.id.bookingReasonBottomSheetDialogFragment) {
                    fragment.findNavController().navigate(
                        AcceptBookingToRejectReasonsAction(booking)
                    )
                }
                // Clear the pending booking, retrying until the update succeeds.
                val state = fragment.bookingViewModel.state
                // Loops until compareAndSet wins, in case another writer changes the state between
                // the read and the swap.
                do {
                    val current = state.value
                } while (!state.compareAndSet(current, null))
            }
            else -> (value as Eta?)?.let { eta ->
                val binding = fragment.binding
                if (binding != null) {
                    val etaText = binding.etaText
                    // Leaves the label alone once it shows zero minutes. Otherwise it floors the
                    // distance to one decimal, so 3.27 becomes "3.2", and NaN shows as "0".
                    if (etaText.text != fragment.getString(R.string.eta_minutes, "0")) {
                        val format = DecimalFormat("#.#")
                        format.roundingMode = RoundingMode.FLOOR
                        val number: Number = if (eta.distance.isNaN()) 0.0f else eta.distance
                        etaText.text = fragment.getString(
                            R.string.eta_minutes_distance,
                            eta.duration.toString(),
                            format.format(number)
                        )
                    }
                }
            }
        }
    }
}
