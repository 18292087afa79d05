/*
 * Supplies the app's dependencies and MoEngage key to the base application class. On the first
 * onCreate, the preference store, data store, environment manager and tenant repository are taken
 * from the generated AppComponent. They are placed in the base class fields before super.onCreate
 * runs.
 */
package com.evnevik.driver

import com.evnevik.driver.app.BaseApplication
import com.evnevik.driver.data.api.datastore.DataStoreManager
import com.evnevik.driver.data.api.environment.EnvironmentManager
import com.evnevik.driver.data.repository.tenant.TenantRepository
import di.AppComponent
import config.AppEnvironment
import holder.ComponentHolder
import manager.ComponentManager
import prefs.PreferenceStore
import suppliers.AppSupplier

class EvneVikApp : BaseApplication(), ComponentHolder<Any> {
    private var initialized = false
    private val component = ComponentManager(AppSupplier(this, 3))

    override fun getComponent(): Any = component.generatedComponent()

    override fun getApiKey(): String {
        // STAGING and QA return an empty string, which makes the base onCreate's isNotBlank check
        // skip MoEngage initialisation for them.
        return when (environmentManager.environment) {
            AppEnvironment.STAGING -> ""
            AppEnvironment.PROD -> "YOUR_MOENGAGE_APP_ID"
            AppEnvironment.QA -> ""
            AppEnvironment.DEV -> "YOUR_MOENGAGE_UAT_APP_ID"
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onCreate() {
        if (!initialized) {
            initialized = true
            val appComponent = component.generatedComponent() as AppComponent
            preferences = appComponent.preferencesProvider.get() as PreferenceStore
            dataStoreManager = appComponent.datastoreProvider.get() as DataStoreManager
            environmentManager = appComponent.environmentProvider.get() as EnvironmentManager
            tenantRepository = appComponent.tenantRepositoryProvider.get() as TenantRepository
        }
        // Called after the fields are set because the base onCreate reads dataStoreManager,
        // environmentManager and preferences, and its lateinit fields would throw if still unset.
        super.onCreate()
    }
}
