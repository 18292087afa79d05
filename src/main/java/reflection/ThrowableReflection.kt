/*
 * Looks up Throwable's public addSuppressed(Throwable) method once, when the object initializes,
 * keeping it for reflective calls.
 */
package reflection

import java.lang.reflect.Method

object ThrowableReflection
{
    @JvmField
    val addSuppressedMethod: Method?

    init
    {
        val methods = Throwable::class.java.methods

        // find yields null when no method matches, so callers must handle a null field.
        addSuppressedMethod = methods.find {

            it.name == "addSuppressed" &&
                    it.parameterTypes.size == 1 &&
                    it.parameterTypes[0] == Throwable::class.java
        }

        // The result of this lookup is discarded
        methods.firstOrNull { it.name == "getSuppressed" }
    }
}
