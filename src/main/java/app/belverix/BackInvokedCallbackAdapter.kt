/*
 * Forwards a platform back callback to one of four target types picked by kind: 1 a function, 0 a
 * BackEventHandler, 2 a CompatDelegate, any other value a Runnable.
 */
package app.belverix

import android.window.OnBackInvokedCallback

import compat.CompatDelegate

class BackInvokedCallbackAdapter(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (kind) {
            1 -> (target as () -> Unit).invoke()
            0 -> (target as BackEventHandler).handleBack()
            2 -> (target as CompatDelegate).handleBackPressed()
            else -> (target as Runnable).run()
        }
    }
}
