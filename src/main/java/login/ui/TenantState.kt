/*
 * Tenant loading state for the login screen: finished successfully, or still loading.
 */
package login.ui

data class TenantState(val isSuccess: Boolean, val isLoading: Boolean)
