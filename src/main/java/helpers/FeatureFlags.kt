/*
 * A single-method flag lookup, so a lambda can serve as the implementation.
 */
package helpers

/** Whether a feature of the app is switched on. */
fun interface FeatureFlags {
    fun isEnabled(key: String): Boolean
}
