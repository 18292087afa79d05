/*
 * Builds the repositories for the driver, map and vehicle-type features out of an AppComponent.
 * FeatureModule keeps fourteen FeatureProvider instances that share the component and the module
 * and differ only by an index from 0 to 13. Each companion function reads the module's
 * appComponent, takes what the repository needs from it and passes the pieces to the repository
 * constructor. The map and vehicle-type paths first fetch the service generator, cast it to
 * ServiceFactory, create a typed API service and run it through Checks.notNull.
 */
package di

import app.api.ServiceFactory
import database.AppDatabase
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleType.VehicleTypesRepositoryImpl
import map.api.GeocodeApi
import map.api.HeatmapApi
import prefs.PreferenceStore
import checks.Checks
import vehicletype.VehicleTypeApi

/**
 * Holds the component that every companion function reads; each provider field is built once, when
 * the module is constructed.
 */
class FeatureModule(val appComponent: AppComponent) {

    val bookingProvider = FeatureProvider(appComponent, this, 0)
    val placesProvider = FeatureProvider(appComponent, this, 1)
    val vehicleTypeProvider = FeatureProvider(appComponent, this, 2)
    val driverProvider = FeatureProvider(appComponent, this, 3)
    val serviceGeneratorProvider = FeatureProvider(appComponent, this, 4)
    val provider5 = FeatureProvider(appComponent, this, 5)
    val provider6 = FeatureProvider(appComponent, this, 6)
    val provider7 = FeatureProvider(appComponent, this, 7)
    val provider8 = FeatureProvider(appComponent, this, 8)
    val provider9 = FeatureProvider(appComponent, this, 9)
    val provider10 = FeatureProvider(appComponent, this, 10)
    val provider11 = FeatureProvider(appComponent, this, 11)
    val provider12 = FeatureProvider(appComponent, this, 12)
    val provider13 = FeatureProvider(appComponent, this, 13)

    companion object {
        // Needs no service factory: the context comes straight from the component, and the API
        // comes from AppComponent.createEventsApi applied to the same component.
        fun provideDriverRepository(factory: FeatureModule): DriverRepository {
            val fallbackDispatchers = factory.appComponent
            return DriverRepository(
                context = fallbackDispatchers.getContext(),
                apiService = AppComponent.createEventsApi(fallbackDispatchers)
            )
        }

        fun provideMapRepository(factory: FeatureModule): MapRepository {
            val fallbackDispatchers = factory.appComponent

            // The service generator is fetched from its provider again for each API, and the cast
            // to ServiceFactory throws ClassCastException if the provider yields another type.
            val appServiceGenerator = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory1 = appServiceGenerator as ServiceFactory
            val heatmapApiClass = HeatmapApi::class.java

            // Heatmap calls go to the driver API with headers and token auth on.
            val createHeatmapService = serviceFactory1.createService(
                url = "https://driver-api.example/",
                clazz = heatmapApiClass,
                withHeaders = true,
                tokenAuth = true
            ) as HeatmapApi
            Checks.notNull(createHeatmapService)

            val serviceGeneratorProvider = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory2 = serviceGeneratorProvider as ServiceFactory
            // Geocoding talks to the public Maps endpoint (or the one the system property
            // evnevik.geocode.url names) with headers and token auth off.
            val createAddressService = serviceFactory2.createService(
                url = System.getProperty("evnevik.geocode.url") ?: "https://maps.googleapis.com/maps/api/",
                clazz = GeocodeApi::class.java,
                withHeaders = false,
                tokenAuth = false
            ) as GeocodeApi
            Checks.notNull(createAddressService)
            // Combines the heatmap and geocode services with the preference store, cast from the
            // component's preferences provider, and the app context.
            return MapRepository(
                heatmapApi = createHeatmapService,
                addressApi = createAddressService,
                preferenceStore = fallbackDispatchers.preferencesProvider.get() as PreferenceStore,
                context = fallbackDispatchers.getContext()
            )
        }

        // Creates the vehicle-type API against the same base URL and with the same flags as the
        // heatmap service, then pairs it with the local DAO.
        fun provideVehicleTypesRepository(factory: FeatureModule): VehicleTypesRepositoryImpl {
            val fallbackDispatchers = factory.appComponent

            val serviceGeneratorProvider = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory = serviceGeneratorProvider as ServiceFactory
            // Positional arguments follow the named ones above: base URL, API class,
            // withHeaders, tokenAuth, which are true as for the heatmap.
            val createVehicleTypeService = serviceFactory.createService(
                "https://driver-api.example/",
                VehicleTypeApi::class.java,
                true,
                true
            ) as VehicleTypeApi

            Checks.notNull(createVehicleTypeService)
            // The repository pairs the remote service with a local DAO obtained through
            // AppDatabase from the app context.
            val pageHomeFactory = AppDatabase.getInstance(fallbackDispatchers.getContext())
            val pageHome = pageHomeFactory.vehicleTypeDao()
            // Both the remote service and the DAO go through Checks.notNull before the repository
            // is constructed.
            Checks.notNull(pageHome)

            return VehicleTypesRepositoryImpl(createVehicleTypeService, pageHome)
        }
    }
}
