/*
 * Shows a booking's waypoints as a capped, scrollable Compose list inside a view-binding layout,
 * with a back button. The booking comes from navigation arguments. onCreateView inflates the
 * binding and logs the screen view, and onViewCreated then fills the compose view and wires the
 * back button, so the binding must exist before content is set. If the booking argument is null,
 * the list stays empty but back navigation still works.
 */
package com.evnevik.driver.feature.booking.ui.booking

import analytics.Analytics
import app.booking.ui.StopDetailsFragmentArgs as StopArgs
import binding.StopDetailsBinding
import transition.SlideTransition
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme as AppTheme
import com.evnevik.driver.data.model.waypoint.Waypoint
import com.evnevik.driver.feature.booking.ui.view.ItemStopDetail as WaypointRow
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class StopDetailsFragment : Fragment() {

    /**
     * Holds the inflated layout from onCreateView until onDestroy; the binding getter throws if
     * read outside that window.
     */
    private var _binding: StopDetailsBinding? = null
    private val binding get() = _binding!!
    private val navArgs: StopArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transitions are assigned in onCreate so they are in place before the fragment is first
        // shown.
        enterTransition = SlideTransition(0, true)
        returnTransition = SlideTransition(0, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, so coming back from the back stack logs the screen again.
        Analytics.trackScreen("Fragment: Stop Details")

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = StopDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        _binding = null

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val booking = navArgs.booking

        booking?.let {
            _binding?.composeView?.setContent {
                AppTheme {
                    // Copying into a List gives index access for items(size) and lastIndex.
                    val waypoints: List<Waypoint> = booking.waypoints.toList()

                    // heightIn caps the list at 300dp, so longer routes scroll inside it.
                    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 300.dp)) {
                        items(waypoints.size) { index ->
                            val item: Waypoint = waypoints[index]
                            // Only the last waypoint is selected, e.g. with 3 waypoints only index
                            // 2; completed waypoints are emphasized.
                            WaypointRow(
                                Modifier.fillMaxWidth(),
                                address = item.fullAddressDistinct,
                                selected = index == waypoints.lastIndex,
                                emphasized = item.completed
                            )

                            // The 8dp spacer follows every row, including the last.
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }

        _binding?.backButton?.setOnClickListener { findNavController().navigateUp() }
    }
}
