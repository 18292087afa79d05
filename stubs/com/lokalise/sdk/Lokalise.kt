// Stand-in for the Lokalise SDK (not served here): over-the-air translations are a remote service,
// not rebuilt. With no remote bundle, the app's own string resources are always current.
package com.lokalise.sdk

import android.content.Context

enum class LokaliseUpdateError { NOT_INITIALISED }

interface LokaliseCallback {
    fun onUpdateFailed(error: LokaliseUpdateError)
    fun onUpdateNotNeeded()
    fun onUpdated(previous: Long, current: Long)
}

object Lokalise {
    private val callbacks = LinkedHashSet<LokaliseCallback>()
    private var initialised = false
    var isPreRelease = false
        private set

    @JvmStatic
    fun init(context: Context, sdkToken: String, projectId: String) {
        initialised = true
    }

    @JvmStatic
    fun setPreRelease(preRelease: Boolean) {
        isPreRelease = preRelease
    }

    @JvmStatic
    fun addCallback(callback: LokaliseCallback) {
        synchronized(callbacks) { callbacks.add(callback) }
    }

    @JvmStatic
    fun updateTranslations() {
        val listeners = synchronized(callbacks) { callbacks.toList() }
        listeners.forEach {
            if (initialised) it.onUpdateNotNeeded() else it.onUpdateFailed(LokaliseUpdateError.NOT_INITIALISED)
        }
    }
}

object LokaliseContextWrapper {
    /**
     * The base context comes back unwrapped, whereas Lokalise wraps it to serve downloaded
     * strings.
     */
    @JvmStatic
    fun wrap(base: Context): Context = base
}

class LokaliseResources(private val context: Context) {
    fun getString(id: Int): String = context.getString(id)
}
