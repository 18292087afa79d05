/*
 * A process-wide registry that lazily creates and caches one object of each kind per SDK instance,
 * keyed by instanceMeta.instanceId. Every getter uses double-checked locking: a plain map read,
 * then on a miss a second read and a create-and-store under this object's monitor, so threads
 * racing on the same id get the same object. All getters share that one lock, so creating one kind
 * briefly blocks creation of every other kind. getDataRepository calls getAuthorization while
 * holding the lock, which works because Kotlin's synchronized is reentrant.
 */
package sdk

import android.content.Context
import config.ConfigStore
import app.model.SdkInstance
import storage.LocalStorageProvider
import storage.Repository

object SdkInstances {

    val coreInstances = mutableMapOf<String, com.moengage.core.internal.c_2>()

    val analyticsInstances = mutableMapOf<String, com.moengage.core.internal.analytics.a_2>()

    /**
     * Holds the Repository objects filled by getRepository; the ConfigStore objects live in
     * storeInstances.
     */
    val configStores = mutableMapOf<String, Repository>()

    val repositories = mutableMapOf<String, com.moengage.core.internal.repository.a_2>()

    val storeInstances = mutableMapOf<String, ConfigStore>()

    val reportInstances = mutableMapOf<String, com.moengage.core.internal.data.reports.c_2>()

    val authorizationInstances = mutableMapOf<String, com.moengage.core.internal.authorization.b_2>()

    val miscInstances = mutableMapOf<String, Any>()

    val pushInstances = mutableMapOf<String, com.moengage.core.internal.f_2>()

    /**
     * Example: two calls with the same instanceId return the same f_2, built with the first call's
     * context; the second call's context is not used.
     */
    @JvmStatic
    fun getPushInstance(context: Context, sdkInstance: SdkInstance): com.moengage.core.internal.f_2 {
        var instance = pushInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                // Re-read under the lock because another thread may have stored an instance
                // between the first read and taking the lock; creating again would replace that
                // instance.
                instance = pushInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = com.moengage.core.internal.f_2(context, sdkInstance)
                    pushInstances[sdkInstance.instanceMeta.instanceId] = instance as com.moengage.core.internal.f_2
                }
            }
        }
        // Non-null here: the value was either found by one of the two reads or just created.
        return instance as com.moengage.core.internal.f_2

    }

    /**
     * Also reached from getDataRepository, so the data repository for an id is built with the same
     * b_2 cached here.
     */
    @JvmStatic
    fun getAuthorization(context: Context, sdkInstance: SdkInstance): com.moengage.core.internal.authorization.b_2 {
        var instance = authorizationInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = authorizationInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = com.moengage.core.internal.authorization.b_2(context, sdkInstance)
                    authorizationInstances[sdkInstance.instanceMeta.instanceId] =
                        instance as com.moengage.core.internal.authorization.b_2
                }
            }
        }
        return instance as com.moengage.core.internal.authorization.b_2
    }

    /**
     * The context is used only on first creation for an id, as with getPushInstance.
     */
    @JvmStatic
    fun getAnalytics(context: Context, sdkInstance: SdkInstance): com.moengage.core.internal.analytics.a_2 {
        var instance = analyticsInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = analyticsInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = com.moengage.core.internal.analytics.a_2(context, sdkInstance)
                    analyticsInstances[sdkInstance.instanceMeta.instanceId] =
                        instance as com.moengage.core.internal.analytics.a_2
                }
            }
        }
        return instance as com.moengage.core.internal.analytics.a_2
    }

    /**
     * Takes no context because ConfigStore is built with no arguments; separate ids get separate,
     * identically constructed stores.
     */
    @JvmStatic
    fun getConfigStore(sdkInstance: SdkInstance): ConfigStore {
        var instance = storeInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = storeInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = ConfigStore()
                    storeInstances[sdkInstance.instanceMeta.instanceId] = instance as ConfigStore
                }
            }
        }
        return instance as ConfigStore
    }

    /**
     * Caches in configStores, not storeInstances, so this and getConfigStore never share entries.
     */
    @JvmStatic
    fun getRepository(sdkInstance: SdkInstance): Repository {
        var instance = configStores[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = configStores[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = Repository()
                    configStores[sdkInstance.instanceMeta.instanceId] = instance as Repository
                }
            }
        }
        return instance as Repository
    }

    /**
     * Builds the c_2 from the SdkInstance alone, so no context is needed.
     */
    @JvmStatic
    fun getCoreInstance(sdkInstance: SdkInstance): com.moengage.core.internal.c_2 {
        var instance = coreInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = coreInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = com.moengage.core.internal.c_2(sdkInstance)
                    coreInstances[sdkInstance.instanceMeta.instanceId] = instance as com.moengage.core.internal.c_2
                }
            }
        }
        return instance as com.moengage.core.internal.c_2
    }

    /**
     * Same pattern as getCoreInstance, with a separate map, so each id has its own reports object.
     */
    @JvmStatic
    fun getReportsController(sdkInstance: SdkInstance): com.moengage.core.internal.data.reports.c_2 {
        var instance = reportInstances[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = reportInstances[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = com.moengage.core.internal.data.reports.c_2(sdkInstance)
                    reportInstances[sdkInstance.instanceMeta.instanceId] =
                        instance as com.moengage.core.internal.data.reports.c_2
                }
            }
        }
        return instance as com.moengage.core.internal.data.reports.c_2
    }

    /**
     * Assembles the data repository from two parts: a remote part, which is two nested remote a_2
     * objects around the cached authorization, and a local b_2 built over the storage from
     * LocalStorageProvider.
     */
    @JvmStatic
    fun getDataRepository(context: Context, sdkInstance: SdkInstance): com.moengage.core.internal.repository.a_2 {
        var instance = repositories[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(this) {
                instance = repositories[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    // getAuthorization runs while this thread already holds the lock; the
                    // reentrant monitor lets it proceed, and it may create and cache the
                    // authorization object as a side effect.
                    instance = com.moengage.core.internal.repository.a_2(
                        com.moengage.core.internal.repository.remote.a_2(
                            com.moengage.core.internal.repository.remote.a_2(
                                sdkInstance, getAuthorization(context, sdkInstance)
                            )
                        ), com.moengage.core.internal.repository.local.b_2(
                            context, LocalStorageProvider.provide(context, sdkInstance), sdkInstance
                        ), sdkInstance
                    )
                    repositories[sdkInstance.instanceMeta.instanceId] =
                        instance as com.moengage.core.internal.repository.a_2
                }
            }
        }
        return instance as com.moengage.core.internal.repository.a_2
    }
}
