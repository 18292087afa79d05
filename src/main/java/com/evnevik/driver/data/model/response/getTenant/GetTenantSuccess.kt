/*
 * A successful tenant lookup, carrying the tenant that was found.
 */
package com.evnevik.driver.data.model.response.getTenant

import com.evnevik.driver.data.model.tenant.Tenant

sealed class GetTenantSuccess {
    data class Success(val tenant: Tenant) : GetTenantSuccess()
}
