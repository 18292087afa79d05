/*
 * Wraps a no-argument function as a click listener; every click invokes it, whatever kind holds.
 */
package trip.details

import android.view.View

class InvokeListenerClickListener(
    private val listener: Function0<Unit>,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> listener.invoke()
            else -> {
                listener.invoke()
            }
        }
    }
}
