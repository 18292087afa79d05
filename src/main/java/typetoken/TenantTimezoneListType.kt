package typetoken

import com.evnevik.driver.data.model.tenant.TenantTimezone
import reflect.TypeHolder

/**
 * The subclass keeps the full List of TenantTimezone type, which a plain class literal cannot
 * express.
 */
class TenantTimezoneListType : TypeHolder<List<TenantTimezone>>()
