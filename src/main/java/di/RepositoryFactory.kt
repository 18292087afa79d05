package di

import app.api.ServiceFactory
import app.booking.db.PageHomeFactory
import com.evnevik.driver.data.repository.driver.DriverRepository
import com.evnevik.driver.data.repository.map.MapRepository
import com.evnevik.driver.data.repository.vehicleType.VehicleTypesRepositoryImpl
import component.InjectionComponent
import map.api.GeocodeApi
import map.api.HeatmapApi
import preferences.PreferenceStore
import state.FontProvider
import vehicletype.api.VehicleTypeApi
import viewmodel.HiltEntryPoint

/**
 * Builds repositories from the shared appComponent and holds one FeatureProvider for each index
 * from 0 to 13.
 */
class RepositoryFactory(val appComponent: AppComponent, providerHolder: ProviderHolder) :
    HiltEntryPoint,
    InjectionComponent {

    /**
     * The providers differ only by index, so reordering or reusing an index changes which one a
     * caller gets.
     */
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
        // The repository and its events API are both built from the same appComponent.
        fun createDriverRepository(factory: RepositoryFactory): DriverRepository {
            val fallbackDispatchers = factory.appComponent
            return DriverRepository(
                context = fallbackDispatchers.context,
                eventsApi = AppComponent.createEventsApi(fallbackDispatchers)
            )
        }

        fun createMapRepository(factory: RepositoryFactory): MapRepository {
            val fallbackDispatchers = factory.appComponent

            // The provider result is cast to ServiceFactory, and any other type throws
            // ClassCastException here.
            val appServiceGenerator = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory1 = appServiceGenerator as ServiceFactory
            val heatmapApiClass = HeatmapApi::class.java

            // Heatmap calls go to the driver API with header modification and caching on.
            val createHeatmapService = serviceFactory1.createService(
                baseUrl = "https://driver-api.example/",
                api = heatmapApiClass,
                withModifyHeaders = true,
                withCache = true
            ) as HeatmapApi
            FontProvider.checkNotNull(createHeatmapService)

            val serviceGeneratorProvider = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory2 = serviceGeneratorProvider as ServiceFactory
            // Geocoding talks to the public Maps endpoint with header modification and caching
            // off.
            val createAddressService = serviceFactory2.createService(
                baseUrl = "https://maps.googleapis.com/maps/api/",
                api = GeocodeApi::class.java,
                withModifyHeaders = false,
                withCache = false
            ) as GeocodeApi
            FontProvider.checkNotNull(createAddressService)
            // The preferences provider result is cast to PreferenceStore, and any other type
            // throws ClassCastException.
            return MapRepository(
                heatmapApi = createHeatmapService,
                addressApi = createAddressService,
                preferenceStore = fallbackDispatchers.preferencesProvider.get() as PreferenceStore,
                context = fallbackDispatchers.context
            )
        }

        fun createVehicleTypeRepository(factory: RepositoryFactory): VehicleTypesRepositoryImpl {
            val fallbackDispatchers = factory.appComponent

            val serviceGeneratorProvider = fallbackDispatchers.serviceGeneratorProvider.get()
            val serviceFactory = serviceGeneratorProvider as ServiceFactory
            // Positional arguments follow the named ones above: base URL, API class,
            // withModifyHeaders, withCache, which are true as for the heatmap.
            val createVehicleTypeService = serviceFactory.createService(
                "https://driver-api.example/",
                VehicleTypeApi::class.java,
                true,
                true
            ) as VehicleTypeApi

            FontProvider.checkNotNull(createVehicleTypeService)
            // The repository pairs the remote service with a local DAO obtained through
            // PageHomeFactory from the app context.
            val pageHomeFactory = PageHomeFactory.getInstance(fallbackDispatchers.context)
            val pageHome = pageHomeFactory.vehicleTypeDao()
            FontProvider.checkNotNull(pageHome)

            return VehicleTypesRepositoryImpl(createVehicleTypeService, pageHome)
        }
    }
}
