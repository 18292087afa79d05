/*
 * Subclassing TypeToken keeps List<TenantTimezone>'s element type for Gson despite erasure.
 */
package typetoken

import com.evnevik.driver.data.model.tenant.TenantTimezone
import com.google.gson.reflect.TypeToken

class TenantTimezoneListType : TypeToken<List<TenantTimezone>>()
