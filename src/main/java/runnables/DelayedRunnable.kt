/*
 * A Runnable that tells the main activity's booking view model to load bookings.
 */
package runnables

import com.evnevik.driver.feature.main.ui.MainActivity

/** Kind 9: the main activity's first booking poll. */
class DelayedRunnable(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.bookingViewModel.getBookings()
    }
}
