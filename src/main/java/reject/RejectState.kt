package reject

import errors.AppError

/**
 * Immutable snapshot of the reject screen; a change produces a copy rather than a mutation.
 */
data class RejectState(
    val isLoading: Boolean,
    val hasNextBooking: Boolean,
    val isOptional: Boolean,
    val reasons: List<Any>,
    val isSuccess: Boolean,
    val error: AppError?
)
