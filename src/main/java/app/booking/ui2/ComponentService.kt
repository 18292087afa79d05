/*
 * Lets a service build its injection component lazily, inject itself once in onCreate, and report
 * its lifecycle to observers through a LifecycleDispatcher. onCreate injects first, then
 * dispatchCreate sends ON_CREATE before the platform onCreate runs. onBind and onStart send
 * ON_START, and onDestroy sends ON_STOP and then ON_DESTROY before the platform teardown.
 */
package app.booking.ui2

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.evnevik.driver.feature.booking.service.DriverOnlineService
import oa.ServiceComponentManager
import app.booking.db.LifecycleDispatcher
import qa.GeneratedComponentManager

/**
 * Base service that injects [DriverOnlineService] once on creation and forwards its lifecycle
 * events through a [LifecycleDispatcher].
 */
abstract class ComponentService : Service(), GeneratedComponentManager, LifecycleOwner {
    private val lock = Any()

    @Volatile
    private var componentManager: ServiceComponentManager? = null

    private var injected = false

    private val lifecycleDispatcher = LifecycleDispatcher(this)

    fun dispatchCreate() {
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_CREATE)
        super.onCreate()
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a manager that is
     * already published, and the lock ensures only one manager is created when first calls race.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ServiceComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getLifecycle(): Lifecycle = lifecycleDispatcher.registry

    override fun onBind(intent: Intent): IBinder? {
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_START)
        return null
    }

    /**
     * Injection needs the concrete class to be DriverOnlineService, or the cast throws
     * ClassCastException; the injected flag keeps a repeated onCreate from injecting twice.
     */
    override fun onCreate() {
        if (!injected) {
            injected = true
            (generatedComponent() as ServiceComponentHolder).inject(this as DriverOnlineService)
        }
        dispatchCreate()
    }

    override fun onDestroy() {
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_STOP)
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        lifecycleDispatcher.dispatch(Lifecycle.Event.ON_START)
        super.onStart(intent, startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = super.onStartCommand(intent, flags, startId)
}
