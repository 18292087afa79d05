/*
 * Outcomes of rejecting a booking, with no data attached; ShiftConflict is kept apart from a
 * general failure.
 */
package com.evnevik.driver.data.model.response

sealed class RejectBookingResponse {
    object Success : RejectBookingResponse()
    object Failure : RejectBookingResponse()
    object ShiftConflict : RejectBookingResponse()
}
