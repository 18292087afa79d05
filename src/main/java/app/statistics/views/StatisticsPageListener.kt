/*
 * Keeps the statistics screen in step with the selected pager page by showing or hiding the tab
 * layout, refreshing fleet-manager visibility and pushing the page's StatisticsMode into the
 * fragment's view model. kind 0 handles the activity pages and any other kind the earnings pages;
 * positions other than 0 to 2 change nothing.
 */
package app.statistics.views

import android.view.View
import com.evnevik.driver.feature.statistics.ui.StatisticsFragment
import com.evnevik.driver.feature.statistics.ui.StatisticsMode
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

class StatisticsPageListener(
    val fragment: StatisticsFragment,
    val kind: Int
) : OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> {
                when (position) {
                    0 -> {
                        // viewBinding must be non-null whenever a page is selected, or the !!
                        // throws.
                        val binding = fragment.viewBinding!!
                        (binding.tabLayout as TabLayout).visibility = View.VISIBLE
                        fragment.viewModel.statisticsMode.setValue(
                            StatisticsMode.ACTIVITY_HOURS
                        )
                    }
                    1 -> {
                        val binding = fragment.viewBinding!!
                        (binding.tabLayout as TabLayout).visibility = View.VISIBLE
                        fragment.viewModel.statisticsMode.setValue(
                            StatisticsMode.ACTIVITY_TRIPS
                        )
                    }
                    // Hiding the tabs here sets no mode, so statisticsMode keeps the value from
                    // the last page.
                    2 -> {
                        val binding = fragment.viewBinding!!
                        (binding.tabLayout as TabLayout).visibility = View.GONE
                    }
                }
            }
            else -> {
                when (position) {
                    // Page 0 of the earnings set only refreshes visibility and leaves
                    // statisticsMode as it was.
                    0 -> fragment.updateFleetManagerVisibility()
                    1 -> {
                        fragment.updateFleetManagerVisibility()
                        fragment.viewModel.statisticsMode.setValue(
                            StatisticsMode.EARNINGS_REVENUE
                        )
                    }
                    2 -> {
                        fragment.updateFleetManagerVisibility()
                        fragment.viewModel.statisticsMode.setValue(
                            StatisticsMode.EARNINGS_NET
                        )
                    }
                }
            }
        }
    }
}
