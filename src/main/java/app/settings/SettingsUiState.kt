/*
 * An immutable snapshot of the settings screen: a nullable profile, loading and logout-error
 * flags, link and role flags, the portal URL and the environment.
 */
package app.settings

import com.evnevik.driver.data.model.DriverProfile
import config.AppEnvironment

data class SettingsUiState(
    val profile: DriverProfile?,
    val profileLoading: Boolean,
    val logoutError: Boolean,
    val hasFaqLink: Boolean,
    val hasAddDriverLink: Boolean,
    val isContactUsButtonEnabled: Boolean,
    val isPartnerDriver: Boolean,
    val isFleetManager: Boolean,
    val isDriverPortalEnabled: Boolean,
    val driverPortalUrlLink: String?,
    val environment: AppEnvironment,
)
