/*
 * Subclassing TypeToken keeps List<TenantLocale>'s element type for Gson despite erasure.
 */
package typetoken

import com.evnevik.driver.data.model.tenant.TenantLocale
import com.google.gson.reflect.TypeToken

class TenantLocaleListType : TypeToken<List<TenantLocale>>()
