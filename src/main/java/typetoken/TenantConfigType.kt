package typetoken

import com.evnevik.driver.data.model.tenant.TenantConfig
import reflect.TypeHolder

/**
 * The subclass keeps TenantConfig as its generic argument, so it survives erasure.
 */
class TenantConfigType : TypeHolder<TenantConfig>()
