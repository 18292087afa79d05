/*
 * Asks the tenant repository for a tenant. When the repository returns null, it posts
 * NoTenantEvent to the view model's events; otherwise it does nothing.
 */
package com.evnevik.driver.feature.login

import events.NoTenantEvent
import kotlinx.coroutines.CoroutineScope

class LoginViewModelInitJob(private val viewModel: LoginViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val tenant = viewModel.tenantRepository.getTenant()
        if (tenant == null) {
            // no tenant available: let the screen know
            viewModel.events.postValue(NoTenantEvent)
        }
    }
}
