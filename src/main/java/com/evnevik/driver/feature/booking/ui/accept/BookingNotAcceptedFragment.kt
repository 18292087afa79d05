/*
 * Hosts a Compose screen in a ComposeView wrapped in the app theme; its only action pops the
 * navigation back stack down to the graph's start destination.
 */
package com.evnevik.driver.feature.booking.ui.accept

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme

/** Shown when an offer ran out before the driver accepted it; the button goes back to home. */
class BookingNotAcceptedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                EvneVikTheme {
                    BookingNotAcceptedScreen(onBackHomeClick = {
                        findNavController().run { popBackStack(graph.startDestinationId, false) }
                    })
                }
            }
        }
}
