/*
 * Opens the statistics screen in earnings-revenue mode, but only when the
 * driver_statistics_enabled preference is true; otherwise invoke does nothing.
 */
package com.evnevik.driver.feature.main.ui.fragment

import config.AppHelper
import android.os.Bundle
import com.evnevik.driver.R
import com.evnevik.driver.feature.statistics.ui.StatisticsMode
import navigation.ActivityUtils

class OpenEarningsStatisticsAction(private val fragment: PageHomeFragment) : Function0<Unit> { override fun invoke() { if (AppHelper.getPreferences().getBoolean("driver_statistics_enabled")) { val mode = StatisticsMode.EARNINGS_REVENUE
                // The mode goes into the shared statisticsViewModel before navigating because the
                // Bundle sent along stays empty.
                fragment.statisticsViewModel.modeState.setValue(mode)
                val navController = ActivityUtils.findNavController(fragment)
                val bundle = Bundle()
                navController.n(R.id.statisticsFragment, bundle, null)
            } } }
