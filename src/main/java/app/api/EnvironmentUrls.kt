/*
 * Resolves web addresses for the current tenant flavor and backend environment. The environment
 * name comes from the injected EnvironmentManager and the flavor from TenantConfig. They are
 * joined into a "flavor/environment" key that selects an entry from the static tables in the
 * companion object. A lookup returns null both when the key is absent and when it maps to null, so
 * callers must handle a missing URL. The become-driver lookup also checks the device locale for
 * one tenant.
 */
package app.api

import app.tenant.TenantConfig2 as TenantConfig
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.utils.tenant.TenantFlavor
import java.util.Locale

/**
 * Holds no state of its own; each call reads the environment from environmentManager at that
 * moment, so a changed environment shows up on the next lookup.
 */
class EnvironmentUrls(
    private val environmentManager: EnvironmentManager
) {

    /**
     * This value is the second segment of every tenant map key, so only names matching the table
     * suffixes, such as "prod" or "staging", produce a hit.
     */
    fun getEnvironmentName(): String {
        return environmentManager.environment.stringValue
    }

    /**
     * Yields null for any flavor/environment pair with no entry or a null entry, for example
     * ROMANIA_VMS on qa.
     */
    fun getBecomeDriverUrl(): String? {
        return if (TenantConfig.flavor == TenantFlavor.GREECE_TAXIGR) {
            // Takes the first two characters of the default locale's BCP 47 tag, so "el-GR" gives
            // "el" and "en-US" gives "en".
            val language = Locale.getDefault().toLanguageTag().take(2)
            if (language == "el") {
                becomeDriverUrls["${TenantConfig.flavor}/${getEnvironmentName()}"]
            } else {
                // Any language other than "el" selects the "/en" variant key, for example
                // "<flavor>/prod/en".
                becomeDriverUrls["${TenantConfig.flavor}/${getEnvironmentName()}/en"]
            }
        } else {
            // Other flavors have one URL per environment whatever the locale.
            becomeDriverUrls["${TenantConfig.flavor}/${getEnvironmentName()}"]
        }
    }

    // Tenant maps are keyed by "<tenant flavor>/<environment>"
    companion object {
        /**
         * Keyed by environment name alone, unlike the tenant maps below, so one base address
         * applies to every tenant flavor.
         */
        val baseUrls = mapOf(
            "prod" to "https://driver.region0-live.live-backend.example",
            "staging" to "https://driver.region0-stage.stage-backend.example",
            "qa" to "https://driver.region0-qa.test-backend.example",
            "dev" to "https://driver.region0dev.test-backend.example"
        )

        /**
         * Each non-null value ends with an open "data=" query parameter, so it is a prefix that
         * still needs a value appended rather than a complete URL.
         */
        val loginUrls: Map<String, String?> = mapOf(
            "${TenantFlavor.MALTA_EVNEVIK}/prod" to "https://partners.operator-mt.example/sep/login-by-token?data=",
            "${TenantFlavor.MALTA_EVNEVIK}/staging" to "http://partners.stage-backend.example/login-by-token?data=",
            "${TenantFlavor.MALTA_EVNEVIK}/qa" to "https://partners.qa.test-backend.example/login-by-token?data=",
            "${TenantFlavor.MALTA_EVNEVIK}/dev" to "https://partners.malta-dev.test-backend.example/login-by-token?data=",
            "${TenantFlavor.ROMANIA_VMS}/prod" to "https://partners.operator-ro.example/login-by-token?data=",
            "${TenantFlavor.ROMANIA_VMS}/staging" to "https://partners.rou-all-stage.test-backend.example/login-by-token?data=",
            "${TenantFlavor.ROMANIA_VMS}/qa" to null,
            "${TenantFlavor.ROMANIA_VMS}/dev" to null,
            "${TenantFlavor.GREECE_TAXIGR}/prod" to "https://partners.operator-gr.example/login-by-token?data=",
            "${TenantFlavor.GREECE_TAXIGR}/staging" to "https://partners.grc-all-it.test-backend.example/login-by-token?data=",
        )

        /**
         * Same key scheme as loginUrls; pairs with no reset page map to null.
         */
        val passwordResetUrls: Map<String, String?> = mapOf(
            "${TenantFlavor.MALTA_EVNEVIK}/prod" to "https://partners.operator-mt.example/password/reset",
            "${TenantFlavor.MALTA_EVNEVIK}/staging" to "http://partners.stage-backend.example/password/reset",
            "${TenantFlavor.MALTA_EVNEVIK}/qa" to "http://partners.qa.test-backend.example/password/reset",
            "${TenantFlavor.MALTA_EVNEVIK}/dev" to "https://partners.malta-dev.test-backend.example/password/reset",
            "${TenantFlavor.ROMANIA_VMS}/prod" to "https://partners.operator-ro.example/password/reset",
            "${TenantFlavor.ROMANIA_VMS}/staging" to "https://partners.rou-all-stage.test-backend.example/password/reset",
            "${TenantFlavor.ROMANIA_VMS}/qa" to null,
            "${TenantFlavor.ROMANIA_VMS}/dev" to null,
            "${TenantFlavor.GREECE_TAXIGR}/prod" to "https://partners.operator-gr.example/password/reset",
            "${TenantFlavor.GREECE_TAXIGR}/staging" to "https://partners.grc-all-it.test-backend.example/password/reset",
        )

        /**
         * Only the MALTA_EVNEVIK entries are non-null, and all four point to the same help page;
         * every other listed pair yields null.
         */
        val helpUrls: Map<String, String?> = mapOf(
            "${TenantFlavor.MALTA_EVNEVIK}/prod" to
                    "https://help.example/hc/en-us/categories/4408909871505-Drivers",
            "${TenantFlavor.MALTA_EVNEVIK}/staging" to
                    "https://help.example/hc/en-us/categories/4408909871505-Drivers",
            "${TenantFlavor.MALTA_EVNEVIK}/qa" to
                    "https://help.example/hc/en-us/categories/4408909871505-Drivers",
            "${TenantFlavor.MALTA_EVNEVIK}/dev" to
                    "https://help.example/hc/en-us/categories/4408909871505-Drivers",
            "${TenantFlavor.ROMANIA_VMS}/prod" to
                    null,
            "${TenantFlavor.ROMANIA_VMS}/staging" to
                    null,
            "${TenantFlavor.ROMANIA_VMS}/qa" to
                    null,
            "${TenantFlavor.ROMANIA_VMS}/dev" to
                    null,
            "${TenantFlavor.GREECE_TAXIGR}/prod" to
                    null,
            "${TenantFlavor.GREECE_TAXIGR}/staging" to
                    null,
        )

        /**
         * GREECE_TAXIGR has both a plain key and an "/en" key for prod and staging, to serve the
         * locale switch in getBecomeDriverUrl; other flavors have only the plain key.
         */
        val becomeDriverUrls: Map<String, String?> = mapOf(
            "${TenantFlavor.MALTA_EVNEVIK}/prod" to "https://www.operator-mt.example/partners/#become-a-driver",
            "${TenantFlavor.MALTA_EVNEVIK}/staging" to "https://www.operator-mt.example/partners/#become-a-driver",
            "${TenantFlavor.MALTA_EVNEVIK}/qa" to "https://www.operator-mt.example/partners/#become-a-driver",
            "${TenantFlavor.MALTA_EVNEVIK}/dev" to "https://www.operator-mt.example/partners/#become-a-driver",
            "${TenantFlavor.ROMANIA_VMS}/prod" to "https://operator-ro.example/drive/",
            "${TenantFlavor.ROMANIA_VMS}/staging" to "https://operator-ro.example/drive/",
            "${TenantFlavor.ROMANIA_VMS}/qa" to null,
            "${TenantFlavor.ROMANIA_VMS}/dev" to null,
            "${TenantFlavor.GREECE_TAXIGR}/prod" to "https://operator-gr.example/drive/form/",
            "${TenantFlavor.GREECE_TAXIGR}/prod/en" to "https://operator-gr.example/en/drive/form/",
            "${TenantFlavor.GREECE_TAXIGR}/staging/en" to "https://operator-gr.example/en/drive/form/",
            "${TenantFlavor.GREECE_TAXIGR}/staging" to "https://operator-gr.example/drive/form/",
        )
    }
}
