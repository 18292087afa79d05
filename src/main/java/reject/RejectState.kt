/*
 * Immutable UI state holding the reject reasons, several flags and an optional error.
 */
package reject

import com.evnevik.driver.data.model.RejectReason
import errors.AppError

data class RejectState(
    val isLoading: Boolean,
    val hasNextBooking: Boolean,
    val isOptional: Boolean,
    val reasons: List<RejectReason>,
    val isSuccess: Boolean,
    val error: AppError?
)
