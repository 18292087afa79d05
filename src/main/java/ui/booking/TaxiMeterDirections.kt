package ui.booking

import androidx.navigation.NavDirections as t_2
import android.os.Bundle
import android.os.Parcelable
import com.evnevik.driver.data.model.event.booking.Booking
import java.io.Serializable

class TaxiMeterDirections(
    val booking: Booking,
) : t_2 {
    override val arguments: Bundle get() =
        Bundle().apply {
            "booking".let { key ->
                when {
                    // Parcelable is checked before Serializable, so a Booking implementing both is
                    // stored as Parcelable.
                    Parcelable::class.java.isAssignableFrom(Booking::class.java) -> {
                        putParcelable(key, this@TaxiMeterDirections.booking as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(Booking::class.java) -> {
                        putSerializable(key, this@TaxiMeterDirections.booking as Serializable)
                    }
                    else -> {
                        // The check is on the Booking class, not the instance, so if it matches
                        // neither interface every call throws.
                        throw UnsupportedOperationException("${Booking::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                    }
                }
            }
        }

    override val actionId: Int get() = 2131296338

    /**
     * Equality and hashCode rely on Booking's own equals and hashCode.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is TaxiMeterDirections -> false
            this@TaxiMeterDirections.booking != other.booking -> false
            else -> true
        }

    override fun hashCode(): Int = this.booking.hashCode()

    override fun toString(): String =
        "ActionGlobalTaxiMeterFragment(booking=${this@TaxiMeterDirections.booking})"
}
