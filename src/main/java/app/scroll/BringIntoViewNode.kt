/*
 * Attach and detach hooks that pass this node to the requester.
 */
package app.scroll

import androidx.compose.foundation.relocation.BringIntoViewRequesterImpl

/**
 * Keeps this node registered with its requester while attached.
 */
class BringIntoViewNode : BringIntoViewBaseNode() {
    var requester: BringIntoViewRequesterImpl? = null

    override fun onAttach() {
        // m runs before c. With no requester, neither runs and requester stays null.
        requester?.let { it.a.m(this) }
        requester = requester?.also {
            it.a.c(this)
        }
    }

    override fun onDetach() {
        requester?.let { it.a.m(this) }
    }
}
