/*
 * BalancesState event carrying CancelledRides; toString prints it as ShowCancelledRides(...).
 */
package app.statistics.views

import com.evnevik.driver.data.model.waypoint.CancelledRides

data class ShowCancelledRidesEvent(val cancelledRides: CancelledRides) : BalancesState() {
    override fun toString(): String = "ShowCancelledRides(cancelledRides=$cancelledRides)"
}
