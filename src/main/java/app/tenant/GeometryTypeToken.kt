/*
 * Supplies Gson with the TenantGeometry type for parsing tenant area JSON.
 */
package app.tenant

import com.evnevik.driver.data.model.tenant.TenantGeometry

class GeometryTypeToken : com.google.gson.reflect.TypeToken<TenantGeometry>()
