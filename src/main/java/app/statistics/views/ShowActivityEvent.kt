/*
 * BalancesState event carrying one Activity; toString prints ShowActivity(...).
 */
package app.statistics.views

import com.evnevik.driver.data.model.Activity

data class ShowActivityEvent(val activity: Activity) : BalancesState() {
    override fun toString(): String = "ShowActivity(activity=$activity)"
}
