/*
 * Every BookingStatus value string, in enum order, collected once when the object is first used.
 */
package rides

import com.evnevik.driver.data.model.event.booking.BookingStatus

object RidesQuery {
    val ALL: Array<String> = BookingStatus.values().map { it.value }.toTypedArray()
}
