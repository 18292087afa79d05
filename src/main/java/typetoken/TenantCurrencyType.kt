package typetoken

import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.google.gson.reflect.TypeToken as TypeHolder

/**
 * The subclass keeps TenantCurrency as its generic argument, so it survives erasure.
 */
class TenantCurrencyType : TypeHolder<TenantCurrency>()
