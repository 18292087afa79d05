package app.statistics.views

import com.evnevik.driver.R
import com.evnevik.driver.feature.statistics.ui.StatisticsFragment
import tabs.TabItem

class StatisticsLabelProvider(
    val fragment: StatisticsFragment,
    val kind: Int
) {

    /**
     * Sets the tab title for a pager position. Kind 0 selects the activity, trips and hours
     * labels; any other kind selects revenue, commission and net.
     */
    fun provideLabel(tab: TabItem, position: Int) {
        when (kind) {
            0 -> {
                tab.setText(
                    when (position) {
                        // requireContext throws if the fragment is not attached, so this must only
                        // run while the fragment has a context.
                        0 -> fragment.requireContext().getString(R.string.statistics_activity)
                        1 -> fragment.requireContext().getString(R.string.statistics_trips)
                        2 -> fragment.requireContext().getString(R.string.statistics_hours)
                        else -> fragment.requireContext().getString(R.string.statistics_activity)
                    }
                )
            }
            else -> {
                tab.setText(
                    when (position) {
                        0 -> fragment.requireContext().getString(R.string.statistics_revenue)
                        1 -> fragment.requireContext().getString(R.string.statistics_commission)
                        2 -> fragment.requireContext().getString(R.string.statistics_net)
                        else -> fragment.requireContext().getString(R.string.statistics_revenue)
                    }
                )
            }
        }
    }
}
