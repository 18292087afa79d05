package ui.booking

import androidx.navigation.NavDirections
import com.evnevik.driver.data.model.event.booking.Booking

/**
 * Where a booking at drop-off goes (MainActivity.handleBooking's rule): a taxi-meter booking whose
 * final price is explicitly not yet updated goes to the taxi meter; every other booking (null
 * pricing details included) to the trip details.
 */
fun dropOffDirections(booking: Booking): NavDirections =
    if (booking.isTaxiMeterPricing() && booking.pricingDetails?.finalPriceUpdated == false) TaxiMeterDirections(booking)
    else TripDetailsDirections(booking.bookingId)
