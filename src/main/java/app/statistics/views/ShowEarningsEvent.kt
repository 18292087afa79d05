/*
 * BalancesState event carrying Earnings; toString prints ShowEarnings(earnings=...).
 */
package app.statistics.views

import com.evnevik.driver.data.model.Earnings

data class ShowEarningsEvent(val earnings: Earnings) : BalancesState() {
    override fun toString(): String = "ShowEarnings(earnings=$earnings)"
}
