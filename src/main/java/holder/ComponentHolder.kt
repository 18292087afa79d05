/*
 * Lets callers reach the component without knowing the holder's concrete type.
 */
package holder

/** An object that holds the app's dependency component. */
interface ComponentHolder<T> {
    fun getComponent(): T
}
