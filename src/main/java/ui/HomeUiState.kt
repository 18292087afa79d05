package ui

import com.evnevik.driver.data.model.DriverProfile
import com.evnevik.driver.data.model.Statistics
import com.evnevik.driver.data.model.response.getOngoingShift.GetOngoingShiftSuccess

/**
 * The state of MainViewModel, read by the main activity and the home screen. isOnline stays null
 * until the ongoing shift is known; errorRes is an error text to show once.
 */
data class HomeUiState(
    val isLoading: Boolean = false,
    val loadingMessage: Int? = null,
    val loadingSubMessage: Int? = null,
    val showRatingDialog: Boolean = false,
    val shiftInfo: GetOngoingShiftSuccess? = null,
    val isShiftActive: Boolean? = null,
    val isOnline: Boolean? = null,
    val errorRes: Int? = null,
    val driverProfile: DriverProfile? = null,
    val statistics: Statistics? = null,
    val cashCollected: Int = 0,
    val radius: Int? = null,
    val isHeatmapVisible: Boolean? = null,
    val surgeAreaId: String? = null,
)
