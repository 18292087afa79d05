/*
 * Singleton outcomes of a shift status update, with three shift-specific cases beyond plain
 * success or failure.
 */
package com.evnevik.driver.data.model.response

/**
 * Because the class is sealed, a `when` over it must cover all five objects or add an else branch.
 */
sealed class UpdateShiftStatusResponse {
    object Success : UpdateShiftStatusResponse()
    object Failure : UpdateShiftStatusResponse()
    object ShiftNotFound : UpdateShiftStatusResponse()
    object ShiftGone : UpdateShiftStatusResponse()
    object ShiftConflict : UpdateShiftStatusResponse()
}
