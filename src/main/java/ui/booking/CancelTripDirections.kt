package ui.booking

import androidx.navigation.NavDirections as t_2
import android.os.Bundle

class CancelTripDirections(
    val bookingId: String,
) : t_2 {
    /**
     * Each call builds a new Bundle holding only bookingId under the "bookingId" key.
     */
    override val arguments: Bundle get() =
        Bundle().apply {
            putString("bookingId", this@CancelTripDirections.bookingId)
        }

    override val actionId: Int get() = 2131296328

    /**
     * Equality and hashCode depend on bookingId alone, so two instances with the same id compare
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is CancelTripDirections -> false
            this@CancelTripDirections.bookingId != other.bookingId -> false
            else -> true
        }

    override fun hashCode(): Int = this.bookingId.hashCode()

    override fun toString(): String =
        "ActionGlobalCancelTripFragment(bookingId=${this@CancelTripDirections.bookingId})"
}
