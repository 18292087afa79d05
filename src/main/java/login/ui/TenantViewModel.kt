package login.ui

import androidx.lifecycle.ViewModel
import com.evnevik.driver.data.repository.tenant.TenantRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class TenantViewModel(
    val tenantRepository: TenantRepository
) : ViewModel() {
    /**
     * Starts with both flags false. readonlyState exposes the same state without write access.
     */
    val mutableState = MutableStateFlow(TenantState(false, false))
    val readonlyState = mutableState.asStateFlow()
}
