/*
 * Subclassing TypeToken keeps the TenantConfig type available to Gson at runtime.
 */
package typetoken

import com.evnevik.driver.data.model.tenant.TenantConfig
import com.google.gson.reflect.TypeToken

class TenantConfigType : TypeToken<TenantConfig>()
