package typetoken

import com.evnevik.driver.data.model.tenant.TenantConfig
import com.google.gson.reflect.TypeToken as TypeHolder

/**
 * The subclass keeps TenantConfig as its generic argument, so it survives erasure.
 */
class TenantConfigType : TypeHolder<TenantConfig>()
