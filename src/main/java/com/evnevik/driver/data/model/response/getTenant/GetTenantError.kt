/*
 * Why a tenant lookup failed: a message, or no tenant found.
 */
package com.evnevik.driver.data.model.response.getTenant

sealed class GetTenantError {
    data class Error(val message: String) : GetTenantError()
    object NoTenantFound : GetTenantError()
}
