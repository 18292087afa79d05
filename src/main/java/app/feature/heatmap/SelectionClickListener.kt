/*
 * Reacts to a tap on a selector tab by choosing a branch from the fixed mode, logging an analytics
 * event, highlighting that tab's text while dimming the other two, and storing the choice in the
 * heatmap view's selection state. It then asks the fragment's map view model to load vehicle
 * locations for a status list or to show the heatmap. The tapped view is ignored.
 */
package app.feature.heatmap

import android.view.View
import com.evnevik.driver.feature.main.ui.custom.OnlineIdleHeatmapView
import com.evnevik.driver.feature.main.ui.fragment.PageHomeFragment
import search.AnalyticsTracker

/**
 * Handles taps on the selector tabs; [mode] 0 selects online drivers, 1 idle drivers,
 * anything else the heatmap.
 */
class SelectionClickListener(val heatmapView: OnlineIdleHeatmapView, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) = with (heatmapView) {
        when (mode) {
            0 -> {
                AnalyticsTracker.logEvent(binding.root.context, "home_map_online", null)
                binding.onlineTextView.setTextColor(selectedColor)
                binding.idleTextView.setTextColor(defaultColor)
                binding.heatmapTextView.setTextColor(defaultColor)
                selectionState = OnlineIdleHeatmapView.SelectionState.ONLINE
                (onlineIdleListener as PageHomeFragment?)?.apply {
                    // Online includes IDLE, so the idle tab's vehicles are a subset of these; this
                    // block runs only when onlineIdleListener is a non-null PageHomeFragment.
                    val statuses = listOf("JOB_AWAITING", "ACCEPTED", "PICKED_UP", "IDLE")
                    mapViewModel.getVehicleLocations(statuses)
                }
            }
            1 -> {
                AnalyticsTracker.logEvent(binding.root.context, "home_map_idle", null)
                binding.onlineTextView.setTextColor(defaultColor)
                binding.idleTextView.setTextColor(selectedColor)
                binding.heatmapTextView.setTextColor(defaultColor)
                selectionState = OnlineIdleHeatmapView.SelectionState.IDLE
                (onlineIdleListener as PageHomeFragment?)?.apply {
                    val statuses = listOf("IDLE")
                    mapViewModel.getVehicleLocations(statuses)
                }
            }
            else -> {
                AnalyticsTracker.logEvent(binding.root.context, "home_map_heatmap", null)
                binding.onlineTextView.setTextColor(defaultColor)
                binding.idleTextView.setTextColor(defaultColor)
                binding.heatmapTextView.setTextColor(selectedColor)
                selectionState = OnlineIdleHeatmapView.SelectionState.HEATMAP
                (onlineIdleListener as PageHomeFragment?)?.apply {
                    mapViewModel.showHeatMap()
                }
            }
        }
        // apply returns the fragment, so without this Unit the expression body would not match
        // onClick's Unit return type.
        Unit
    }
}
