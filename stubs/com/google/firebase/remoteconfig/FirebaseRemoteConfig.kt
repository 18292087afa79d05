// Stand-in for Firebase Remote Config (firebase-config is not served here). It does the real work on
// this machine: defaults set by the app, typed getters, and fetch/activate of remote values, which
// are read from the properties file named by the system property "evnevik.remoteConfig" (no file:
// nothing fetched, defaults stay in force).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private val active = HashMap<String, String>()
    private val lastFetchMillis = HashMap<String?, Long>()

    fun setDefaultsAsync(values: Map<String, Any>): Task<Void> {
        // New defaults merge into earlier ones here, whereas Firebase replaces the whole default
        // set on each call.
        synchronized(this) { values.forEach { (key, value) -> defaults[key] = value.toString() } }
        return Tasks.forResult(null)
    }

    /** Fetches the remote values unless the last fetch from the same source is younger than [minimumFetchIntervalInSeconds]. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        val now = System.currentTimeMillis()
        synchronized(this) {
            val path = System.getProperty(SOURCE_PROPERTY)
            val last = lastFetchMillis[path]
            if (last == null || now - last >= minimumFetchIntervalInSeconds * 1000) {
                if (path != null) {
                    val properties = Properties()
                    File(path).reader().use { properties.load(it) }
                    fetched = properties.stringPropertyNames().associateWith { properties.getProperty(it) }
                }
                lastFetchMillis[path] = now
            }
        }
        return Tasks.forResult(null)
    }

    /** Makes the last fetched values active; the result tells whether any were waiting. */
    fun activate(): Task<Boolean> {
        val activated = synchronized(this) {
            val values = fetched ?: return@synchronized false
            active.clear()
            active.putAll(values)
            fetched = null
            true
        }
        return Tasks.forResult(activated)
    }

    fun fetchAndActivate(): Task<Boolean> {
        // The fetch interval is ignored here, whereas Firebase's fetchAndActivate keeps the
        // configured minimum interval, twelve hours by default.
        fetch(0)
        return activate()
    }

    fun getString(key: String): String = synchronized(this) { active[key] ?: defaults[key] ?: DEFAULT_VALUE_FOR_STRING }

    /**
     * An unparsable active value gives the type's zero here, whereas Firebase falls back to the
     * in-app default first.
     */
    fun getBoolean(key: String): Boolean = when (getString(key).lowercase()) {
        "1", "true", "t", "yes", "y", "on" -> true
        else -> DEFAULT_VALUE_FOR_BOOLEAN
    }

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    fun getDouble(key: String): Double = getString(key).trim().toDoubleOrNull() ?: DEFAULT_VALUE_FOR_DOUBLE

    companion object {
        const val SOURCE_PROPERTY = "evnevik.remoteConfig"
        const val DEFAULT_VALUE_FOR_STRING = ""
        const val DEFAULT_VALUE_FOR_LONG = 0L
        const val DEFAULT_VALUE_FOR_DOUBLE = 0.0
        const val DEFAULT_VALUE_FOR_BOOLEAN = false

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
