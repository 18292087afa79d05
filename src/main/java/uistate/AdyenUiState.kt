package uistate

import com.evnevik.driver.data.model.response.DocumentsStatus

/** What AdyenViewModel knows of the account holder's onboarding (KYC) state. */
data class AdyenUiState(
    val documentsStatus: DocumentsStatus? = null,
    val isFleetManager: Boolean = false,
    val onBoardingUrl: String? = null,
    val managerPhoneNumber: String? = null
)
