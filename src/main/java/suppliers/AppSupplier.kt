/*
 * Builds the component that matches an id; 3 is the only known id.
 */
package suppliers

import android.app.Application
import di.AppComponent
import module.ContextModule

/** Builds the application component for [app]; [id] names the component kind (3: the app's). */
class AppSupplier(private val app: Application, private val id: Int) {
    /**
     * Any other id throws an AssertionError that carries the id.
     */
    fun get(): Any = when (id) {
        3 -> AppComponent(ContextModule(app))
        else -> throw AssertionError(id)
    }
}
