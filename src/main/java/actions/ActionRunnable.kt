/*
 * Wraps a no-argument function as a Runnable; every value of kind, including 0, 1 and any other,
 * ends in the same single call to action.
 */
package actions

class ActionRunnable(
    val action: () -> Unit, val kind: Int
    ) : Runnable {
        override fun run(
        ) {
            when (kind) {
                0 -> {
                    action.invoke()
                }

                1 -> {
                    action.invoke()
                }

                else -> action.invoke()
            }
        }
    }
