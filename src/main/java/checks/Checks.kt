/*
 * Throws NullPointerException with a fixed message whenever the given value is null, and otherwise
 * returns normally.
 */
package checks

object Checks {
    @JvmStatic
    fun notNull(value: Any?) {
        if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }
}
