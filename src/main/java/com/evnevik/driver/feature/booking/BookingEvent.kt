package com.evnevik.driver.feature.booking

import com.evnevik.driver.data.model.event.booking.Booking

/**
 * One-off events BookingViewModel emits on its events flow after a booking action went through.
 */
sealed class BookingEvent {
    object PaymentFailed : BookingEvent()
    object Requested : BookingEvent()
    object ArrivedAtPickup : BookingEvent()
    object NavigatedFromPickup : BookingEvent()
    object ArrivedAtFirstMiddleWaypoint : BookingEvent()
    object NavigatedFromWaypoint : BookingEvent()
    object ArrivedAtDropoff : BookingEvent()
    data class Undispatched(val booking: Booking) : BookingEvent()
}
