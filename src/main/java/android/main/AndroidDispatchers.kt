/*
 * Provides a priority constant and a factory for Handlers that ask for asynchronous message
 * delivery where the platform allows. Initialisation also tries once to wrap a main-looper handler
 * as a coroutine dispatcher, ignoring any failure.
 */
package android.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

public object AndroidDispatchers {
  public val PRIORITY: Int

  @Volatile
  private var choreographer: Choreographer?

  init {
    PRIORITY = 0
    choreographer = null
    runCatching { createHandler(Looper.getMainLooper()).asCoroutineDispatcher() }
      .getOrNull()
  }

  public fun createHandler(looper: Looper): Handler {
    // API 28 and above use createAsync; older levels look up the three-argument constructor
    // reflectively and pass true as its flag.
    return if (Build.VERSION.SDK_INT >= 28) {
      // Asynchronous handler through the public factory method.
      Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
    } else {
      try {
        Handler::class.java
          .getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.java,
          )
          .newInstance(looper, null, true)
      } catch (e: NoSuchMethodException) {
        // Constructor absent. Fall back to non-async constructor.
        return Handler(looper)
      }
    }
  }
}
