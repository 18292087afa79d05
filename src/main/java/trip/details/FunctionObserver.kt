/*
 * Adapts a lambda into an Observer that passes each changed value straight to it; equals and
 * hashCode follow the wrapped function, so two wrappers of the same function are equal.
 */
package trip.details

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val kind: Int,
    private val function: (@ParameterName(name = "value") Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        val isObserver = other is Observer<*>
        var result = false
        // Only observers that also expose a function delegate can be equal.
        if (isObserver && other is FunctionAdapter) {
            val otherFunction = other.getFunctionDelegate()
            result = function == otherFunction
        }
        return result
    }

    override fun hashCode(): Int = function.hashCode()

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function
}
