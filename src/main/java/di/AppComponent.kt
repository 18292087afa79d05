/*
 * Holds the app-wide object graph: each field is an InstanceProvider that builds one service
 * through ServiceProvider by numeric id, and most are wrapped in CachedProvider. The companion
 * functions build API-backed repositories anew on every call. Fields and the init block run in
 * declaration order, each receiving this. The service factory sits behind a DelegateProvider, so
 * services that depend on it can hold a reference to it before its inner provider is bound.
 */
package di

import android.content.Context
import checks.Checks
import com.evnevik.driver.data.repository.booking.BookingRepositoryImpl as BookingRepository
import com.evnevik.driver.data.repository.scattering.ScatteringRepositoryImpl as ScatteringRepository
import com.evnevik.driver.data.repository.shift.ShiftRepositoryImpl as ShiftRepository
import database.AppDatabase
import api.ApiService as EventsApi
import inject.CachedProvider
import inject.DelegateProvider
import inject.InstanceProvider
import module.ContextModule
import app.api.ServiceFactory
import prefs.PreferenceStore
import api.RidesService
import scatter.api.ScatterAllocationApi
import api.ShiftApi

class AppComponent(val app: ContextModule) {

    val self = this

    /**
     * Each id passed to ServiceProvider must match the branch that builds the type callers cast
     * to; id 0 builds a PreferenceStore.
     */
    val preferencesProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,0))

    val datastoreProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,1))

    val environmentProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,2))

    /**
     * Starts with no inner provider; the init block below binds it. Through it the ServiceFactory
     * branch (id 4) and the access-token branch (id 5), which need each other, can both reach the
     * factory.
     */
    val serviceGeneratorProvider = DelegateProvider()

    /**
     * Not wrapped in CachedProvider, so every get() runs ServiceProvider id 5 and constructs a new
     * AccessTokenRepository.
     */
    val accessTokenRepositoryProvider = ServiceProvider(this,5)

    val authTokenProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,6))

    val deviceInfoProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,7))

    init {
        val delegate: DelegateProvider = serviceGeneratorProvider
        val provider: InstanceProvider = CachedProvider.of(ServiceProvider(this,4))

        // A second binding is refused with IllegalStateException, so the delegate is bound exactly
        // once, here, during construction.
        if (delegate.inner != null) {
            throw IllegalStateException()

        }
        delegate.inner = provider
    }

    /**
     * Declared after the init block, so these four fields are assigned only after the factory
     * delegate is bound.
     */
    val tenantRepositoryProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this,3))

    val themeProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this , 8))
    val analyticsProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this, 9))
    val vehicleLocationProvider: InstanceProvider = CachedProvider.of(ServiceProvider(this , 10))


    /**
     * Every repository builder below and several ServiceProvider branches get the context through
     * here rather than reading app.context directly.
     */
    fun getContext(): Context {
        val context = this.app.context
        Checks.notNull(context)
        return context
    }

     companion object{
        @JvmStatic
        fun createEventsApi(component: AppComponent): EventsApi {

               // Nothing in the companion caches, so each call asks the factory for a new API
               // object.
               val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://api-main.example/",
                   EventsApi::class.java,
                    true,
                    true
                ) as EventsApi
               Checks.notNull(api)
               return api
        }

         @JvmStatic
         fun shiftRepository(component: AppComponent): ShiftRepository {

             val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                 "https://api-main.example/", ShiftApi::class.java, true, true
             ) as ShiftApi
             Checks.notNull(api)
             // Each call yields a new ShiftRepository around a new ShiftApi, together with the
             // PreferenceStore from preferencesProvider.
             return ShiftRepository(
                 api, component.preferencesProvider.get() as PreferenceStore
             )
         }
         @JvmStatic
         fun bookingRepository(component : AppComponent) : BookingRepository {
            val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                "https://api-main.example/", RidesService::class.java, true, true
            ) as RidesService
            Checks.notNull(api)
            // Booking data also needs the bookingDao from AppDatabase, opened with the module
            // context.
            val bookingDao = AppDatabase.getInstance(component.getContext()).bookingDao()
            Checks.notNull(bookingDao)
            return BookingRepository(
                api,
                bookingDao,
                component.preferencesProvider.get() as PreferenceStore
            )
         }

         @JvmStatic
         fun scatteringRepository(component : AppComponent) : ScatteringRepository {
            val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                "https://api-main.example/", ScatterAllocationApi::class.java, true, true) as ScatterAllocationApi
            Checks.notNull(api)
            val preferenceStore = component.preferencesProvider.get() as PreferenceStore
            val scatteringDao = AppDatabase.getInstance(component.getContext()).scatteringDao()
            Checks.notNull(scatteringDao)
            // The argument order here is api, preferences, dao, unlike BookingRepository's api,
            // dao, preferences.
            return ScatteringRepository(api, preferenceStore, scatteringDao)
         }

    }

}
