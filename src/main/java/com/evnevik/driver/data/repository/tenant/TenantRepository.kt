/*
 * Fetches the tenant for the configured region code and stores it and its geometry in Room, so
 * both can be read offline. It then copies the tenant's settings into the global TenantConfig.
 * loadTenant is the network path, and on a null body or a non-404 error it falls back to
 * loadCachedTenant. loadCachedTenant restores TenantConfig from Room only when both the tenant and
 * the geometry rows exist. Both paths write TenantConfig through cacheTenant, so the config
 * reflects whichever tenant was applied last, fresh or cached.
 */
package com.evnevik.driver.data.repository.tenant

import result.DriverFailure
import result.DriverResult as Result2
import result.Success
import com.evnevik.driver.data.model.response.getTenant.GetTenantError
import com.evnevik.driver.data.model.response.getTenant.GetTenantSuccess
import com.evnevik.driver.data.model.tenant.Tenant
import com.evnevik.driver.data.model.tenant.TenantGeometryEntity
import com.evnevik.driver.data.model.tenant.TenantLocale
import com.evnevik.driver.data.model.tenant.TenantTimezone
import com.evnevik.driver.data.repository.BaseRepository
import com.google.gson.Gson
import tenantapi.TenantApi
import kotlinx.coroutines.flow.firstOrNull
import app.booking.db.TenantDao
import app.booking.db.TenantGeometryDao
import app.tenant.TenantConfig2 as TenantConfig
import java.nio.charset.Charset
import java.util.Locale

class TenantRepository(
    private val api: TenantApi,
    val tenantDao: TenantDao,
    val geometryDao: TenantGeometryDao,
) : BaseRepository() {


    suspend fun loadTenant(): Result2 {
        val tenantId = TenantConfig.regionCode
        // The error given first is handed to safeApiCall, and the block below builds its own
        // Result2 for each HTTP outcome.
        return safeApiCall(
            GetTenantError.Error("Failed to get Tenant with ID $tenantId")
        ) {
            val response = api.getTenant(tenantId)
            if (response.isSuccessful) {
                val tenant = response.body()
                if (tenant != null) {
                    // Cache tenant in Room so we can work offline
                    tenantDao.add(tenant)

                    // Also cache tenant geometry in Room, in order to work offline
                    val coordinates = tenant.geometry.coordinates?.let { Gson().toJson(it).toByteArray(Charset.forName("UTF-8")) }
                    // Both coordinate lists are stored as UTF-8 JSON bytes, and a null list stays
                    // null rather than becoming an empty array.
                    val multiPolygonCoordinates = tenant.geometry.multiPolygonCoordinates?.let { Gson().toJson(it).toByteArray(Charset.forName("UTF-8")) }
                    // The row uses the fixed id 1 on every load rather than an id taken from the
                    // tenant.
                    val geometryEntity = TenantGeometryEntity(
                        id = 1,
                        type = tenant.geometry.type,
                        coordinates = coordinates,
                        multiPolygonCoordinates = multiPolygonCoordinates
                    )
                    geometryDao.add(geometryEntity)

                    // Load tenant config
                    cacheTenant(tenant, geometryEntity)

                    Success(GetTenantSuccess.Success(tenant))
                } else {
                    // The returned tenant is not used. The call only restores TenantConfig from
                    // Room, and the caller still receives a failure.
                    loadCachedTenant()

                    DriverFailure(
                        GetTenantError.Error("Failed to get Tenant with ID $tenantId")
                    )
                }
            } else if (response.code() == 404) {
                // A 404 returns NoTenantFound without reading the cache, so TenantConfig keeps
                // whatever it held before.
                DriverFailure(GetTenantError.NoTenantFound)
            } else {
                loadCachedTenant()

                DriverFailure(
                    GetTenantError.Error("Failed to get Tenant with ID $tenantId")
                )
            }
        }
    }

    suspend fun loadCachedTenant(): Tenant? {
        val cachedTenant = loadTenants()
        val cachedGeometry = loadGeometry()

        if (cachedTenant != null && cachedGeometry != null) {
            cacheTenant(cachedTenant, cachedGeometry)
        }
        // If a tenant is stored but there is no geometry row, this returns null and leaves
        // TenantConfig unchanged. If both are present, it returns the tenant.
        return cachedTenant.takeIf { cachedGeometry != null }
    }


    /**
     * Takes only the first emission of the DAO flow, so this is a one-time snapshot.
     * observeTenants returns the same snapshot.
     */
    private suspend fun loadTenants() = tenantDao.observerTenants().firstOrNull()

    suspend fun observeTenants() = loadTenants()

    /** The stored tenant; when none is stored (after a log out), it is fetched and stored first. */
    suspend fun getTenant() = loadTenants() ?: run { loadTenant(); loadTenants() }

    suspend fun loadGeometry() = geometryDao.loadGeometry()

    fun cacheTenant(tenant: Tenant, geometryEntity: TenantGeometryEntity) {
        TenantConfig.tenant = tenant
        TenantConfig.currency = tenant.currency
        // Without a default timezone this falls back to Europe/Malta at +01:00. Without a default
        // locale it falls back to the device's current default locale.
        TenantConfig.timezone = tenant.timezones.find { it.default } ?: TenantTimezone("Europe/Malta", "+01:00", true)
        TenantConfig.locale = tenant.availableLocales.find { it.default } ?: TenantLocale(Locale.getDefault().toString(), true)
        TenantConfig.thousandsSeparator = tenant.thousandSeparator
        TenantConfig.decimalSeparator = tenant.decimalSeparator
        TenantConfig.tenantName = tenant.info.name
        TenantConfig.tenantCode = tenant.info.code
        TenantConfig.tenantDomain = tenant.info.domain
        TenantConfig.tenantToken = tenant.token
        TenantConfig.geometry = geometryEntity.toGeometry()
    }
}
