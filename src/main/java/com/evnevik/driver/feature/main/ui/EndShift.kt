/*
 * Asks the shift repository to set the current shift to "ENDED" and maps the outcome onto the UI
 * state and one-shot events. On success, or when the server reports the shift as gone or not
 * found, it emits ShiftEnded and clears shiftInfo and the rating dialog. A conflict, or any other
 * failure, only sets an error string resource.
 */
package com.evnevik.driver.feature.main.ui

import com.evnevik.driver.R.string
import com.evnevik.driver.data.model.response.UpdateShiftStatusResponse
import kotlinx.coroutines.flow.update
import mainui.MainUiEvent
import result.DriverFailure
import result.Success

internal suspend fun MainViewModel.endShiftWork() {
    // Result types other than Success and DriverFailure reach the empty else and leave the state
    // unchanged.
    when (val result = shiftRepository.updateShiftStatus("ENDED")) {
        is Success -> {
            setLoading(true)
            events.emit(MainUiEvent.ShiftEnded)
            uiState.update {
                it.copy(
                    showRatingDialog = false,
                    shiftInfo = null,
                )
            }
        }

        is DriverFailure -> {
            // The failure payload is checked against UpdateShiftStatusResponse cases; a conflict
            // gets its own message, and every other failure shares the end-shift error.
            val apiError = result.data
            // A shift that is gone or unknown on the server is handled as ended.
            if (apiError is UpdateShiftStatusResponse.ShiftGone || apiError is UpdateShiftStatusResponse.ShiftNotFound) {
                events.emit(MainUiEvent.ShiftEnded)
                uiState.update {
                    it.copy(
                        showRatingDialog = false,
                        shiftInfo = null,
                    )
                }
            } else if (apiError is UpdateShiftStatusResponse.ShiftConflict) {
                uiState.update {
                    it.copy(
                        errorRes = string.evnevik_error_shift_conflict,
                    )
                }
            } else if (apiError is UpdateShiftStatusResponse.Failure) {
                uiState.update {
                    it.copy(
                        errorRes = string.evnevik_error_end_shift,
                    )
                }
            } else {
                uiState.update {
                    it.copy(
                        errorRes = string.evnevik_error_end_shift,
                    )
                }
            }
        }

        else -> {}
    }
}
