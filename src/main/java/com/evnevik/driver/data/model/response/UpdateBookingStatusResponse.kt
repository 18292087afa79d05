/*
 * Two payload-free singleton outcomes of a booking status update, which callers can match
 * exhaustively.
 */
package com.evnevik.driver.data.model.response

sealed class UpdateBookingStatusResponse {
    object Success : UpdateBookingStatusResponse()
    object Failure : UpdateBookingStatusResponse()
}
