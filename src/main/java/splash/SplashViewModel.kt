package splash

import androidx.lifecycle.ViewModel
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleType.VehicleTypesRepositoryImpl
import com.lokalise.sdk.Lokalise
import com.lokalise.sdk.LokaliseCallback
import com.lokalise.sdk.LokaliseUpdateError
import auth.AccessTokenRepository
import coroutines.ObservableValue
import shifts.ShiftRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import driverstatus.DriverStatusManager
import prefs.PreferenceStore

class SplashViewModel(
    private val shiftRepository: ShiftRepository,
    private val accessTokenRepository: AccessTokenRepository,
    private val preferences: PreferenceStore,
    private val driverStatusManager: DriverStatusManager,
    private val tenantRepository: TenantRepository,
    private val vehicleTypeRepository: VehicleTypesRepositoryImpl
) : ViewModel(), LokaliseCallback {

    /**
     * Translations start as not loaded; the screen waits for this flag to flip before moving on.
     */
    private val state: MutableStateFlow<SplashState> = MutableStateFlow(
        SplashState(
            null,
            areTranslationsLoaded = false
        )
    )
    val uiState: ObservableValue<SplashState> = ObservableValue(state)

    /**
     * Registering the callback before requesting the update makes sure a fast completion is not
     * missed.
     */
    init {
        Lokalise.addCallback(this)
        Lokalise.updateTranslations()
    }

    /**
     * A failed update still counts as loaded, so the splash never stalls waiting on translations.
     */
    override fun onUpdateFailed(error: LokaliseUpdateError) {
        state.update { it.copy(areTranslationsLoaded = true) }
    }

    /**
     * Already-current translations are treated the same as a finished update.
     */
    override fun onUpdateNotNeeded() {
        state.update { it.copy(areTranslationsLoaded = true) }
    }

    override fun onUpdated(previous: Long, current: Long) {
        state.update { it.copy(areTranslationsLoaded = true) }
    }
}
