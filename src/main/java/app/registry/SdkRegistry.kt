/*
 * Process-wide caches that hand out one object per instance name, created on the first request.
 */
package app.registry

import android.content.Context
import app.holder.LazyHolder
import app.holder.SdkContextHolder
import app.model.SdkInstance
import com.moengage.firebase.internal.b_2

object SdkRegistry {
    val firebaseInstances = mutableMapOf<String, b_2>()
    val sdkInstances = mutableMapOf<String, LazyHolder>()

    fun getFirebaseInstance(sdkInstance: SdkInstance): b_2 {
        // Reads without a lock first. Only on a miss does it lock the class and look again, so
        // callers racing for one instanceName get the object stored first.
        return firebaseInstances[sdkInstance.instanceMeta.instanceName] ?: synchronized(SdkRegistry::class.java) {
            val instance = firebaseInstances[sdkInstance.instanceMeta.instanceName] ?: b_2(sdkInstance)
            firebaseInstances[sdkInstance.instanceMeta.instanceName] = instance
            instance
        }
    }

    fun getSdkInstance(context: Context, sdkInstance: SdkInstance): LazyHolder {
        // The Context is captured only when the holder is created, so contexts from later calls
        // are not used.
        return sdkInstances[sdkInstance.instanceMeta.instanceName] ?: synchronized(SdkRegistry::class.java) {
            val holder = sdkInstances[sdkInstance.instanceMeta.instanceName]
                ?: LazyHolder(SdkContextHolder(context, sdkInstance, 0))
            sdkInstances[sdkInstance.instanceMeta.instanceName] = holder
            holder
        }
    }
}
