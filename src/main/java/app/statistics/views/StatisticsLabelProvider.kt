/*
 * Names the tabs that TabLayoutMediator links to pager pages: kind chooses the label set, position
 * chooses the label, and each string is loaded through the fragment's context. Because
 * requireContext() is called as each tab is configured, the fragment must be attached to a context
 * at that time.
 */
package app.statistics.views

import com.evnevik.driver.R
import com.evnevik.driver.feature.statistics.ui.StatisticsFragment
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator

class StatisticsLabelProvider(
    val fragment: StatisticsFragment,
    val kind: Int
) : TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Sets the tab title for a pager position. Kind 0 selects the hours, trips and cancellations
     * labels; any other kind selects commission (balances), revenue and net.
     */
    override fun onConfigureTab(tab: Tab, position: Int) {
        when (kind) {
            0 -> {
                // Positions above 2 fall back to the activity label.
                tab.setText(
                    when (position) {
                        0 -> fragment.requireContext().getString(R.string.statistics_hours)
                        1 -> fragment.requireContext().getString(R.string.statistics_trips)
                        2 -> fragment.requireContext().getString(R.string.statistics_cancels)
                        else -> fragment.requireContext().getString(R.string.statistics_activity)
                    }
                )
            }
            else -> {
                // Positions above 2 reuse the revenue label, the same as position 1.
                tab.setText(
                    when (position) {
                        0 -> fragment.requireContext().getString(R.string.statistics_commission)
                        1 -> fragment.requireContext().getString(R.string.statistics_revenue)
                        2 -> fragment.requireContext().getString(R.string.statistics_net)
                        else -> fragment.requireContext().getString(R.string.statistics_revenue)
                    }
                )
            }
        }
    }
}
