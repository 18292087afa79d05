/*
 * Subclassing TypeToken keeps the TenantCurrency type available to Gson at runtime.
 */
package typetoken

import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.google.gson.reflect.TypeToken

class TenantCurrencyType : TypeToken<TenantCurrency>()
