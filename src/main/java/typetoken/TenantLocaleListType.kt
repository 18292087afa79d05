package typetoken

import com.evnevik.driver.data.model.tenant.TenantLocale
import reflect.TypeHolder

/**
 * The subclass keeps the full List of TenantLocale type, which a plain class literal cannot
 * express.
 */
class TenantLocaleListType : TypeHolder<List<TenantLocale>>()
