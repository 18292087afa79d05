/*
 * Failure kinds for fetching the ongoing shift; each carries a message string, so callers can
 * branch on the kind and still show the text.
 */
package com.evnevik.driver.data.model.response.getOngoingShift

sealed class GetOngoingShiftError {
    data class Failure(val error: String) : GetOngoingShiftError()
    data class Unavailable(val error: String) : GetOngoingShiftError()
    data class Unauthorized(val error: String) : GetOngoingShiftError()
    data class DoubleShift(val error: String) : GetOngoingShiftError()
}
