/*
 * Drives the splash screen's wait for translations. On creation it asks Lokalise to refresh them.
 * It exposes a read-only state flow whose areTranslationsLoaded flag turns true once Lokalise
 * reports any outcome.
 */
package splash

import androidx.lifecycle.ViewModel
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleType.VehicleTypesRepositoryImpl
import com.lokalise.sdk.Lokalise
import com.lokalise.sdk.LokaliseCallback
import com.lokalise.sdk.LokaliseUpdateError
import app.auth.AccessTokenRepository
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl as ShiftRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import status.DriverStatusManager
import prefs.PreferenceStore

class SplashViewModel(
    internal val shiftRepository: ShiftRepository,
    internal val accessTokenRepository: AccessTokenRepository,
    internal val preferences: PreferenceStore,
    internal val driverStatusManager: DriverStatusManager,
    internal val tenantRepository: TenantRepository,
    internal val vehicleTypeRepository: VehicleTypesRepositoryImpl
) : ViewModel(), LokaliseCallback {

    /**
     * Only this class's callbacks write the mutable flow; observers use uiState, which cannot be
     * written through.
     */
    internal val _uiState: MutableStateFlow<SplashState> = MutableStateFlow(
        SplashState(
            null,
            areTranslationsLoaded = false
        )
    )
    val uiState: StateFlow<SplashState> = _uiState.asStateFlow()

    init {
        // Registering before updateTranslations lets an outcome reported during that call reach
        // this object.
        Lokalise.addCallback(this)
        Lokalise.updateTranslations()
    }

    /**
     * Failure also sets the flag, so it means the attempt finished, not that strings changed, and
     * a failed refresh never leaves it false.
     */
    override fun onUpdateFailed(error: LokaliseUpdateError) {
        _uiState.update { it.copy(areTranslationsLoaded = true) }
    }

    override fun onUpdateNotNeeded() {
        _uiState.update { it.copy(areTranslationsLoaded = true) }
    }

    override fun onUpdated(previous: Long, current: Long) {
        _uiState.update { it.copy(areTranslationsLoaded = true) }
    }
}
