/*
 * Builds a view model chosen by an id from 0 to 13. Shared services come from AppComponent's
 * providers, and repositories come from AppComponent's companion builders and FeatureModule's
 * provide functions. Each get() constructs a new view model along with new repositories. Every
 * cast assumes the matching ServiceProvider id builds that type, so any renumbering there must be
 * mirrored here. Any other id fails with AssertionError.
 */
package di

import app.auth.AccessTokenRepository
import changeDestination.ChangeDestinationViewModel
import checks.Checks
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.repository.login.LoginRepository
import com.evnevik.driver.data.repository.statistics.StatisticsRepository
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import com.evnevik.driver.data.utils.theme.ThemeManager
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.ui.map.MapViewModel
import com.evnevik.driver.feature.login.LoginViewModel
import com.evnevik.driver.feature.main.ui.FleetViewModel
import com.evnevik.driver.feature.main.ui.MainViewModel
import com.evnevik.driver.feature.main.ui.fragment.home.adyen.AdyenViewModel
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import com.evnevik.driver.feature.statistics.ui.StatisticsViewModel
import com.evnevik.driver.feature.trips.ui.RidesViewModel
import inject.InstanceProvider
import location.LocationSettings
import driver.auth.DriverLoginApi as LoginApi
import app.api.EnvironmentUrls
import app.api.ServiceFactory
import prefs.PreferenceStore
import com.evnevik.driver.feature.booking.ui.reject.RejectViewModel
import splash.SplashViewModel
import statsapi.StatisticsApi
import status.DriverStatusManager
import login.ui.TenantViewModel
import trip.details.TaxiMeterViewModel

/**
 * Both the component and feature are kept, because some repositories come from AppComponent's
 * static builders and others from FeatureModule.
 */
class FeatureProvider(
    val component: AppComponent,
    val feature: FeatureModule,
    val id: Int
): InstanceProvider {
    /**
     * Each branch resolves all of its dependencies at call time, so a failing provider or cast
     * surfaces only when that id is requested.
     */
    override fun get(): Any {
        when (id) {
            0 -> {
                return AdyenViewModel(
                    FeatureModule.provideDriverRepository(feature),
                    component.preferencesProvider.get() as PreferenceStore
                )}
            // BookingViewModel takes three repositories built by AppComponent, so one call creates
            // three API objects through the service factory. It also takes the DriverStatusManager
            // from analyticsProvider (id 9) and the vehicle location repository (id 10).
            1 -> {
                return BookingViewModel(
                    AppComponent.shiftRepository(component),
                    AppComponent.bookingRepository(component),
                    component.preferencesProvider.get() as PreferenceStore,
                    component.analyticsProvider.get() as DriverStatusManager,
                    AppComponent.scatteringRepository(component),
                    component.tenantRepositoryProvider.get() as TenantRepository,component.vehicleLocationProvider.get() as VehicleLocationRepositoryImpl
                )
            }
            // This pairs FeatureModule's map repository with a new booking repository and the
            // shared vehicle location repository.
            2 ->{
                return  ChangeDestinationViewModel(
                    FeatureModule.provideMapRepository(feature),
                    AppComponent.bookingRepository(component), component.vehicleLocationProvider.get() as VehicleLocationRepositoryImpl
                )}

            // Same inputs as AdyenViewModel plus a shift repository and the DriverStatusManager
            // from analyticsProvider.
            3 ->{
                return  FleetViewModel(
                    FeatureModule.provideDriverRepository(feature),
                    AppComponent.shiftRepository(component),
                    component.preferencesProvider.get() as PreferenceStore,
                    component.analyticsProvider.get() as DriverStatusManager
                )}

            4 -> {
                val appComponent = feature.appComponent
                // The login API comes from feature.appComponent's factory, not component's, and
                // its fourth createService argument is false where most others pass true.
                val loginApi = (appComponent.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://api-main.example/",
                    LoginApi::class.java,
                    true,
                    false
                ) as LoginApi
                Checks.notNull(loginApi)
                // LoginRepository is built inline here because no builder for it appears in
                // AppComponent or FeatureModule.
                val loginRepository = LoginRepository(loginApi, appComponent.preferencesProvider.get() as PreferenceStore)
                val driverRepository = FeatureModule.provideDriverRepository(feature)
                val shiftRepository = AppComponent.shiftRepository(component)
                // accessTokenRepositoryProvider is not cached, so this cast receives a freshly
                // built AccessTokenRepository.
                val accessTokenRepository = component.accessTokenRepositoryProvider.get() as AccessTokenRepository
                val vehicleTypesRepository = FeatureModule.provideVehicleTypesRepository(feature)
                val preferenceStore = component.preferencesProvider.get() as PreferenceStore
                val driverStatusManager = component.analyticsProvider.get() as DriverStatusManager
                val hostContext = component.app.context
                Checks.notNull(hostContext)
                // The module context is the application, which implements LocationSettings.
                val hostActivity = hostContext as LocationSettings
                // environmentProvider yields an EnvironmentManager (id 2) and deviceInfoProvider
                // yields EnvironmentUrls (id 7), whatever their field names say.
                val environmentManager = component.environmentProvider.get() as EnvironmentManager
                val environmentUrls = component.deviceInfoProvider.get() as EnvironmentUrls
                // The same context is read and cast a second time, so hostActivity and
                // locationSettings are the same object; a context that does not implement
                // LocationSettings throws ClassCastException here.
                val settingsContext = component.app.context
                Checks.notNull(settingsContext)
                val locationSettings = settingsContext as LocationSettings
                val tenantRepository = component.tenantRepositoryProvider.get() as TenantRepository
                // The argument order must match LoginViewModel's constructor; hostActivity and
                // locationSettings are both LocationSettings, so swapping them would still
                // compile.
                return LoginViewModel(
                    loginRepository
                    ,driverRepository
                    ,shiftRepository
                    ,accessTokenRepository
                    ,vehicleTypesRepository
                    ,preferenceStore
                    ,driverStatusManager
                    ,hostActivity
                    ,environmentManager
                    ,environmentUrls
                    ,locationSettings
                    ,tenantRepository)
            }

            // This mirrors the login branch's shared dependencies, without the login, token and
            // vehicle-type repositories.
            5-> {
                val driverRepository = FeatureModule.provideDriverRepository(feature)
                val shiftRepository = AppComponent.shiftRepository(component)
                val preferenceStore = component.preferencesProvider.get() as PreferenceStore
                val driverStatusManager = component.analyticsProvider.get() as DriverStatusManager
                val hostContext = component.app.context
                Checks.notNull(hostContext)
                // As for login, the module context is the application, as both values below.
                val hostActivity = hostContext as LocationSettings
                val settingsContext = component.app.context
                Checks.notNull(settingsContext)
                val locationSettings = settingsContext as LocationSettings
                // The trailing arguments add the vehicle location repository, a new booking
                // repository and the tenant repository.
                return MainViewModel(
                    driverRepository,
                    shiftRepository,
                    preferenceStore,
                    driverStatusManager,
                    hostActivity,
                    locationSettings,
                    component.vehicleLocationProvider.get() as VehicleLocationRepositoryImpl,  AppComponent.bookingRepository(component),component.tenantRepositoryProvider.get() as TenantRepository
                )}

            // MapViewModel takes two FeatureModule repositories, with the vehicle location
            // repository first and preferences last.
            6 -> {
                return MapViewModel(
                    component.vehicleLocationProvider.get() as VehicleLocationRepositoryImpl,
                    FeatureModule.provideMapRepository(feature),
                    FeatureModule.provideDriverRepository(feature),
                    component.preferencesProvider.get() as PreferenceStore

                )}

            // The only dependency is a new booking repository, which still creates a RidesService
            // through the factory.
            7 ->{
                return   RejectViewModel(
                    AppComponent.bookingRepository(component)
                )}

            // ThemeManager comes from themeProvider, id 8 in ServiceProvider.
            8 -> {
                return RidesViewModel(
                    AppComponent.bookingRepository(component),
                    component.themeProvider.get() as ThemeManager,
                    component.preferencesProvider.get() as PreferenceStore

                )}

            9 -> {
                val driverRepository = FeatureModule.provideDriverRepository(feature)
                val shiftRepository = AppComponent.shiftRepository(component)
                val accessTokenRepository = component.accessTokenRepositoryProvider.get() as AccessTokenRepository
                val preferenceStore = component.preferencesProvider.get() as PreferenceStore
                // Unlike the login branch, the context is cast to LocationSettings inline, once.
                val context = component.app.context
                Checks.notNull(context)
                // SettingsViewModel also receives the environment manager and URLs, the same pair
                // the login branch passes.
                return SettingsViewModel(
                    driverRepository,
                    shiftRepository,
                    accessTokenRepository,
                    preferenceStore,
                    context as LocationSettings,
                    component.environmentProvider.get() as EnvironmentManager,
                    component.deviceInfoProvider.get() as EnvironmentUrls
                )
            }

            // TenantViewModel depends only on the tenant repository from id 3.
            10 -> {
                return TenantViewModel(
                    component.tenantRepositoryProvider.get() as TenantRepository

                )
            }

            // SplashViewModel combines a new shift repository, a new access-token repository and
            // the vehicle-type repository from FeatureModule.
            11 -> {
                return SplashViewModel(
                    AppComponent.shiftRepository(component),
                    component.accessTokenRepositoryProvider.get() as AccessTokenRepository,
                    component.preferencesProvider.get() as PreferenceStore,
                    component.analyticsProvider.get() as DriverStatusManager,
                    component.tenantRepositoryProvider.get() as TenantRepository,
                    FeatureModule.provideVehicleTypesRepository(feature)

                )
            }

            12 ->{
                // As in the login branch, the factory comes from feature.appComponent;
                // StatisticsRepository is built inline around the new API.
                val statisticsApi = (feature.appComponent.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://api-main.example/", StatisticsApi::class.java, true, true) as StatisticsApi
                Checks.notNull(statisticsApi)
                return   StatisticsViewModel(
                    StatisticsRepository(statisticsApi),
                    component.preferencesProvider.get() as PreferenceStore
                )}

            // TaxiMeterViewModel gets its own new booking repository.
            13 ->{
                return  TaxiMeterViewModel(AppComponent.bookingRepository(component))}

            else -> {
                // The unmatched id is carried in the error, so a bad id shows its value.
                throw AssertionError(id)
            }

        }
    }
}
