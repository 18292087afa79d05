/*
 * A Retrofit endpoint, tagged REGION_0, that fetches one tenant by region code and returns the raw
 * response.
 */
package tenantapi

import app.api.ApiTypeAnnotation
import com.evnevik.driver.data.api.ApiType
import com.evnevik.driver.data.model.tenant.Tenant
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface TenantApi {

    @ApiTypeAnnotation(ApiType.REGION_0)
    @GET("tenants/{region_code}")
    suspend fun getTenant(@Path("region_code") regionCode: String): Response<Tenant>
}
