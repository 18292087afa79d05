/*
 * Hosts a Compose settings screen inside a fragment. It shares the activity-scoped
 * SettingsViewModel with the screen and pops the navigation back stack when the screen asks to go
 * up. The leave and return transitions are set in onCreate, before any view exists. The returned
 * ComposeView is marked as a transition group, so it animates as a single unit.
 */
package com.evnevik.driver.feature.booking.ui.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.findNavController
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.feature.settings.ui.SettingsViewModel
import com.evnevik.driver.feature.settings.ui.screen.DefaultNavigationScreen
import transition.SlideTransition

class DefaultNavigationFragment : Fragment() {
    /**
     * Scoped to the activity, so other fragments in the same activity receive this same instance.
     */
    private val settingsViewModel: SettingsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        returnTransition = SlideTransition(0, false)
        reenterTransition = SlideTransition(0, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setTransitionGroup(true)
            setContent {
                EvneVikTheme {
                    DefaultNavigationScreen(
                        viewModel = settingsViewModel,
                        onNavigateUpClick = {
                            this.findNavController().popBackStack()
                        },
                    )
                }
            }
        }
    }
}
