/*
 * Keeps process-wide static state: a lazily fetched advertising info object, a name, two
 * insertion-ordered maps and an HttpStack.
 */
package app.analytics2

import android.content.Context
import app.http.HttpStack
import app.inapp.AdvertisingInfo
import com.moengage.core.internal.utils.getAdvertisingInfo

abstract class SdkInstanceRegistry {

    companion object {

        @JvmField
        var instance: AdvertisingInfo? = null

        @JvmField
        var name: String? = null

        @JvmField
        val listeners = LinkedHashMap<Any, Any>()

        @JvmField
        val cache = LinkedHashMap<Any, Any>()

        @JvmField
        val appId = HttpStack(14)

        /**
         * Returns the cached instance when it is set. Otherwise it fetches advertising info under
         * the class lock, stores it and returns it, so later calls skip the fetch.
         */
        @JvmStatic
        fun getInstance(context: Context): AdvertisingInfo {
            var current = instance
            if (current == null) {
                synchronized(SdkInstanceRegistry::class.java) {
                    current = getAdvertisingInfo(context)
                    instance = current
                }
            }
            return current!!
        }
    }
}
