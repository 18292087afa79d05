/*
 * The point where code gets the component that AppSupplier builds.
 */
package manager

import suppliers.AppSupplier

/** Builds the component once, on first use, and returns the same one after. */
class ComponentManager(private val supplier: AppSupplier) {
    /**
     * The default lazy is synchronized, and if the supplier throws, the next call tries again.
     */
    private val component: Any by lazy { supplier.get() }

    fun generatedComponent(): Any = component
}
