/*
 * Enumerates three tenant flavors; they carry no fields or behavior.
 */
package com.evnevik.driver.data.utils.tenant

enum class TenantFlavor {
    MALTA_EVNEVIK,
    ROMANIA_VMS,
    GREECE_TAXIGR
}
