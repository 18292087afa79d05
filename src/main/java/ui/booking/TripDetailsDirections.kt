package ui.booking

import androidx.navigation.NavDirections as t_2
import android.os.Bundle

class TripDetailsDirections(
    val bookingId: String,
) : t_2 {
    /**
     * Each call builds a new Bundle holding only bookingId under the "bookingId" key.
     */
    override val arguments: Bundle get() =
        Bundle().apply {
            putString("bookingId", this@TripDetailsDirections.bookingId)
        }

    override val actionId: Int get() = 2131296339

    /**
     * Equality and hashCode depend on bookingId alone, so two instances with the same id compare
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is TripDetailsDirections -> false
            this@TripDetailsDirections.bookingId != other.bookingId -> false
            else -> true
        }

    override fun hashCode(): Int = this.bookingId.hashCode()

    override fun toString(): String =
        "ActionGlobalTripDetailsFragment(bookingId=${this@TripDetailsDirections.bookingId})"
}
