/*
 * The tenant's settings object; it holds only the pickup geo-restriction, which may be null.
 */
package com.evnevik.driver.data.model.tenant

import com.google.gson.annotations.SerializedName

data class TenantConfig(
    @SerializedName("geo_restriction_pickup") val geoRestrictionPickup: TenantGeoRestrictionPickup?,
)
