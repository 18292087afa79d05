/*
 * Formats a minor-unit amount by calling formatPrice on a freshly created Booking each time.
 */
package formatting

import com.evnevik.driver.data.model.event.booking.Booking

/** Amounts in minor units as the tenant's currency text, by the same rule as Booking.formatPrice. */
object PriceFormatter {
    fun formatPrice(amount: Long): String = Booking().formatPrice(amount.toInt())
}
