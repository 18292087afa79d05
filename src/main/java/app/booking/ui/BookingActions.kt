/*
 * Runs the call action if one was set, then always runs done, so the dialog's own callback fires
 * even when no call was placed.
 */
package app.booking.ui

/**
 * What route details' decline dialog submits (BookingClickListener kind 1): the call to the control
 * room, placed by the screen showing the dialog through [call], then the dialog's own [submit] callback.
 */
class BookingActions {
    var call: (() -> Unit)? = null

    fun submit(done: () -> Unit) {
        call?.invoke()
        done()
    }
}
