/*
 * Holds the app's tenant settings as mutable state in one shared object. applyFlavor switches
 * flavor, currency and regionCode together, while other fields keep their values until they are
 * assigned directly. getZoneId reads timezones from tenant, and isInsideTenantArea loads the
 * current flavor's area geometry from a raw resource and tests a point against it.
 */
package app.tenant

import android.content.Context
import config.AppEnvironment
import com.google.maps.android.PolyUtil
import com.evnevik.driver.R
import com.evnevik.driver.data.model.tenant.Tenant
import com.evnevik.driver.data.model.tenant.TenantCurrency
import com.evnevik.driver.data.model.tenant.TenantGeometry
import com.evnevik.driver.data.model.tenant.TenantLocale
import com.evnevik.driver.data.model.tenant.TenantTimezone
import com.evnevik.driver.data.utils.tenant.TenantFlavor
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.time.ZoneId
import java.util.Currency
import java.util.Locale

object TenantConfig2 {

    var tenant: Tenant? = null

    /**
     * Prefers the timezone marked default, then the first one, then the system zone when tenant is
     * null or has no timezones; for [Athens, Malta(default)] it returns Malta. ZoneId.of throws if
     * the chosen zone string is not a valid id.
     */
    fun getZoneId(): ZoneId {
        return if (!tenant?.timezones.isNullOrEmpty()) {
            val defaultTimezone = tenant?.timezones?.firstOrNull { it.default }
            if (defaultTimezone != null) {
                ZoneId.of(defaultTimezone.zone)
            } else {
                ZoneId.of(tenant?.timezones?.firstOrNull()?.zone)
            }
        } else {
            ZoneId.systemDefault()
        }
    }

    fun isInsideTenantArea(lng: LatLng, context: Context): Boolean {
        // The when is exhaustive over TenantFlavor, so a new flavor will not compile until it gets
        // a raw geometry file here.
        val rawId = when (flavor) {
            TenantFlavor.MALTA_EVNEVIK -> R.raw.tenant_eu_malta
            TenantFlavor.GREECE_TAXIGR -> R.raw.tenant_gr_greece
            TenantFlavor.ROMANIA_VMS -> R.raw.tenant_eu_romania
        }

        // The resource is read and parsed again on every call.
        val json = context.resources.openRawResource(rawId)
            .bufferedReader()
            .use { it.readText() }

        val tenantGeometry = Gson().fromJson<TenantGeometry>(
            json, GeometryTypeToken().type
        )

        var isInside = false
        // Returns true if any vertex list in the geometry contains the point; for a multi-polygon
        // every polygon's lists are checked, and break only ends the scan of the current polygon.
        if (tenantGeometry.type == TenantGeometry.GeoType.MULTI_POLYGON) {
            val multiPolygon = tenantGeometry.toMultiPolygon()
            for (polygon in multiPolygon.polygons) {
                for (coordinate in polygon.coordinates) {
                    // The third argument makes PolyUtil treat edges as geodesic rather than
                    // straight in the map projection.
                    if (PolyUtil.containsLocation(lng, coordinate, true)) {
                        isInside = true
                        break
                    }
                }
            }
        } else {
            val polygon = tenantGeometry.toPolygon()
            val coordinates = polygon.coordinates
            for (coordinate in coordinates) {
                if (PolyUtil.containsLocation(lng, coordinate, true)) {
                    isInside = true
                }
            }
        }

        return isInside
    }


    var tenantName: String? = null
    var tenantCode: String? = null
    var tenantDomain: String? = null
    var tenantToken: String? = null

    /**
     * Defaults to Malta; the currency initializer below reads this value, and object initializers
     * run top to bottom, so it must stay declared first.
     */
    var flavor = TenantFlavor.MALTA_EVNEVIK
    var regionCode = ""
    var defaultRegionCode = ""

    var locale = TenantLocale(Locale.getDefault().toString(), true)
    /**
     * The currency and symbol come from the flavor; applyFlavor rebuilds them when the flavor
     * changes.
     */
    var currency = TenantCurrency(2, getIso4217CurrencyCode(flavor), getSymbol(flavor), true)
    var timezone = TenantTimezone("Europe/Malta", "+01:00", true)
    var geometry = TenantGeometry()

    var thousandsSeparator = ','
    var decimalSeparator = '.'

    private fun getIso4217CurrencyCode(flavor: TenantFlavor): String {
        return when (flavor) {
            TenantFlavor.MALTA_EVNEVIK -> "EUR"
            TenantFlavor.GREECE_TAXIGR -> "EUR"
            TenantFlavor.ROMANIA_VMS -> "RON"
        }
    }

    /**
     * Currency.getSymbol uses the default locale and falls back to the code itself when that
     * locale has no symbol.
     */
    private fun getSymbol(flavor: TenantFlavor): String {
        val currencyCode = getIso4217CurrencyCode(flavor)
        val symbol = Currency.getInstance(currencyCode).symbol
        return symbol
    }

    /**
     * Maps environment.stringValue and flavor to a region code, and an unknown environment string
     * gives "". For example, Romania gets "VMS-ROU-Bucharest" in dev and "VMS-ROU-ALL" in the
     * other environments. defaultRegionCode, locale and timezone are left as they are.
     */
    fun applyFlavor(targetFlavor: TenantFlavor, environment: AppEnvironment) {
        flavor = targetFlavor
        currency = TenantCurrency(2, getIso4217CurrencyCode(targetFlavor), getSymbol(targetFlavor), true)

        regionCode = when (environment.stringValue) {
            "dev" -> {
                when (targetFlavor) {
                    TenantFlavor.MALTA_EVNEVIK -> "evneVik-MLT-all"
                    TenantFlavor.GREECE_TAXIGR -> "taxigr-grc-all"
                    TenantFlavor.ROMANIA_VMS -> "VMS-ROU-Bucharest"
                }
            }

            "qa" -> {
                when (targetFlavor) {
                    TenantFlavor.MALTA_EVNEVIK -> "evneVik-MLT-all"
                    TenantFlavor.GREECE_TAXIGR -> "taxigr-grc-all"
                    TenantFlavor.ROMANIA_VMS -> "VMS-ROU-ALL"
                }
            }

            "staging" -> {
                when (targetFlavor) {
                    TenantFlavor.MALTA_EVNEVIK -> "evneVik-MLT-all"
                    TenantFlavor.GREECE_TAXIGR -> "taxigr-grc-all"
                    TenantFlavor.ROMANIA_VMS -> "VMS-ROU-ALL"
                }
            }

            "prod" -> {
                when (targetFlavor) {
                    TenantFlavor.MALTA_EVNEVIK -> "evneVik-MLT-all"
                    TenantFlavor.GREECE_TAXIGR -> "taxigr-GRC-all"
                    TenantFlavor.ROMANIA_VMS -> "VMS-ROU-ALL"
                }
            }

            else -> {
                ""
            }
        }
    }
}
