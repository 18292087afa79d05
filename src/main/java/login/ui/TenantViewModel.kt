/*
 * Loads the tenant and exposes progress as a read-only StateFlow of TenantState.
 */
package login.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnevik.driver.data.repository.tenant.TenantRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import result.Success

class TenantViewModel(
    val tenantRepository: TenantRepository
) : ViewModel() {
    val mutableState = MutableStateFlow(TenantState(false, false))
    val readonlyState = mutableState.asStateFlow()

    fun loadTenant() {
        // Loading is published before the coroutine starts, so collectors see it while the request
        // runs.
        mutableState.value = TenantState(isSuccess = false, isLoading = true)
        viewModelScope.launch {
            // Any result other than Success reports isSuccess false, and loading ends either way.
            mutableState.value = TenantState(tenantRepository.loadTenant() is Success, false)
        }
    }
}
