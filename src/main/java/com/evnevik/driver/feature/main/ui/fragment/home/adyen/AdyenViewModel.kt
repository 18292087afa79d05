/*
 * Loads the driver's account-holder document status, then makes one more request chosen by the
 * stored driver role. Fleet managers may get an onboarding link, and everyone else gets the fleet
 * manager's phone number. All results go into one AdyenUiState flow, and the home banner flag is
 * derived from that flow. A failed call leaves the state unchanged.
 */
package com.evnevik.driver.feature.main.ui.fragment.home.adyen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.data.model.response.DocumentsStatus
import com.evnevik.driver.data.model.response.ResponseOnBoardingUrl
import com.evnevik.driver.data.repository.driver.DriverRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import prefs.PreferenceStore
import result.Success
import uistate.AdyenUiState

@HiltViewModel
class AdyenViewModel @Inject constructor(
    private val repository: DriverRepository,
    private val preferences: PreferenceStore
) : ViewModel() {

    /**
     * This is the single source of UI state. Every write uses update with copy, so the follow-up
     * requests can run at the same time and each one changes only its own field.
     */
    private val _uiState = MutableStateFlow(AdyenUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * The reference is passed only to the onboarding URL request.
     */
    fun getDocumentsState(reference : String) {
        viewModelScope.launch {
            val response = repository.getAccountHolder()
            if (response is Success) {
                val value = response.value
                // A missing role reads as an empty string, so that user counts as not a fleet
                // manager and gets the phone number lookup.
                val isFleetManager = preferences.getString("driver_role", "") == "FLEET_MANAGER"
                _uiState.update {
                    it.copy(
                        documentsStatus = response.value,
                        isFleetManager = isFleetManager
                    )
                }
                // Only fleet managers whose status is IN_PROGRESS or INVALID_DATA_PROVIDED get an
                // onboarding link. Any other status leaves onBoardingUrl as it was.
                if ((value == DocumentsStatus.IN_PROGRESS || value == DocumentsStatus.INVALID_DATA_PROVIDED) && isFleetManager) {
                    viewModelScope.launch {
                        val response = repository.getOnBoardingUrl(reference)
                        if (response is Success) {
                            val value = (response.value as ResponseOnBoardingUrl).onBoardingUrl
                           _uiState.update {
                                it.copy(onBoardingUrl = value)
                           }
                        }
                    }
                }
                //get fleetManager details
                if(!isFleetManager){
                    viewModelScope.launch {
                        val response = repository.getFleetManagerPhoneNumber()
                        if(response is Success){
                            val phoneNumber = response.value
                            _uiState.update {
                                it.copy(managerPhoneNumber = phoneNumber)
                            }
                        }
                    }
                }
            }
        }
    }

    /** The home banner asks the account holder for the onboarding data the account still waits for. */
    val isBannerRequired: StateFlow<Boolean> =
        uiState.map { it.documentsStatus == DocumentsStatus.AWAITING_DATA }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)
}
