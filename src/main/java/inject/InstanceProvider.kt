/*
 * Wrappers around providers: one memoizes the first instance, and the other forwards to a provider
 * assigned after construction.
 */
package inject

import javax.inject.Provider

/** A binding of the component: each get() returns an instance. */
interface InstanceProvider : Provider<Any>

/** Builds its object on the first get() and returns the same one after. */
class CachedProvider private constructor(private val source: InstanceProvider) : InstanceProvider {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build the instance
     * only once.
     */
    private val instance: Any by lazy { source.get() }

    override fun get(): Any = instance

    companion object {
        @JvmStatic
        fun of(source: InstanceProvider): InstanceProvider = CachedProvider(source)
    }
}

/** Forwards to [inner], which is set once the real binding exists. */
class DelegateProvider : InstanceProvider {
    var inner: InstanceProvider? = null

    /**
     * Throws IllegalStateException if get runs before inner is assigned.
     */
    override fun get(): Any = checkNotNull(inner).get()
}
