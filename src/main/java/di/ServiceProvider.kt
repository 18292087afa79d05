/*
 * Builds app-wide services for AppComponent, one type for each id from 0 to 10, and fetches each
 * dependency from the component's other providers when get() runs. The ids form a dependency
 * chain: the data store needs only the context, the environment manager needs the data store, the
 * environment URLs need the environment manager, and the service factory needs the token
 * authenticator and the environment URLs. Each call constructs a new object, and any other id
 * fails with AssertionError.
 */
package di

import app.auth.AccessTokenRepository
import app.auth.RefreshTokenApi as TokenApi
import android.content.Context
import bridge.ProviderBridge
import checks.Checks
import com.evnevik.driver.data.api.authtoken.TokenAuthenticator
import com.evnevik.driver.data.api.datastore.DataStoreManager
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.repository.tenant.TenantRepository
import com.evnevik.driver.data.repository.vehicleLocation.VehicleLocationRepositoryImpl
import com.evnevik.driver.data.utils.theme.ThemeManager
import database.AppDatabase
import inject.InstanceProvider
import jobs.DispatcherSet
import jobs.ScopeFactory
import location.LocationSettings
import vehiclelocation.VehicleLocationApi
import app.api.EnvironmentUrls
import app.api.ServiceFactory
import prefs.PreferenceStore
import status.DriverStatusManager
import tenantapi.TenantApi

class ServiceProvider(
    val component: AppComponent,
    val id: Int
): InstanceProvider {
 override fun get(): Any {
        when (id) {
            0 -> {
                // Android returns the same private file for the same name, so every
                // PreferenceStore built here sees the same stored values.
                return PreferenceStore(component.getContext().getSharedPreferences("evnevik_prefs", Context.MODE_PRIVATE))
            }

            1 -> {
                val context = component.app.context
                Checks.notNull(context)
                return DataStoreManager(context)
            }

            2 -> {
                // Each call creates its own IO scope through ScopeFactory and takes the data store
                // from id 1.
                return EnvironmentManager(
                    component.getContext(),
                    ScopeFactory.create(DispatcherSet.io),
                    component.datastoreProvider.get() as DataStoreManager
                )
            }

            3 -> {
                // The tenant API uses a different base URL from most services, and the repository
                // combines it with two DAOs from AppDatabase.
                val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://stage-one.example",
                    TenantApi::class.java,
                    true,
                    false
                ) as TenantApi
                Checks.notNull(api)
                val tenantDao = AppDatabase.getInstance(component.getContext()).tenantDao()
                Checks.notNull(tenantDao)
                val geometryDao = AppDatabase.getInstance(component.getContext()).geometryDao()
                Checks.notNull(geometryDao)
                         return TenantRepository(api, tenantDao, geometryDao)
            }
            4 -> {
                // The access-token repository is passed as a bridge over its provider rather than
                // as an instance. The authenticator from id 6 looks it up only when its lambda
                // runs. Together these mean that building the factory never calls id 5, which
                // itself needs the factory.
                return ServiceFactory(
                    component.getContext(),
                    ProviderBridge(component.accessTokenRepositoryProvider, 4),
                    component.authTokenProvider.get() as TokenAuthenticator,
                    ProviderBridge(component.deviceInfoProvider.get() as EnvironmentUrls)
                )
            }
            5 -> {
                val preferenceStore = component.preferencesProvider.get() as PreferenceStore
                // This closes the loop with id 4: it asks for the factory, which is safe to build
                // because id 4 never resolves this id while constructing.
                val api = (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://api-main.example/",
                    TokenApi::class.java,
                    true,
                    false
                ) as TokenApi
                Checks.notNull(api)
                val context = component.app.context
                Checks.notNull(context)
                return AccessTokenRepository(
                    preferenceStore,
                    api,
                    context as LocationSettings)}

            6 -> {
                // The lambda defers the lookup, and accessTokenRepositoryProvider is uncached, so
                // each run of the lambda builds a new repository.
                return TokenAuthenticator { component.accessTokenRepositoryProvider.get() as AccessTokenRepository }
            }

            7-> {
                return EnvironmentUrls( component.environmentProvider.get() as EnvironmentManager)
            }

                8 -> {
                    // Like id 2, it gets a new IO scope along with the data store from id 1.
                    return  ThemeManager(ScopeFactory.create(DispatcherSet.io) , component.datastoreProvider.get() as DataStoreManager)
            }

            9 -> {
                return DriverStatusManager(component.getContext())
            }

            10 -> {
                // The vehicle location API also has its own base URL, and the repository wraps
                // only this API.
                val api= (component.serviceGeneratorProvider.get() as ServiceFactory).createService(
                    "https://stage-two.example",
                VehicleLocationApi::class.java,
                    true,
                    true
                ) as VehicleLocationApi
                Checks.notNull(api)

                return VehicleLocationRepositoryImpl(api)
            }

            else -> {
                throw AssertionError(id)
            }
        }

    }
}
