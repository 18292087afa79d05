/*
 * Hosts the notification permission prompt as a dialog whose Compose content calls dismiss()
 * through the screen's onDismiss callback, so every exit path of the screen closes this dialog;
 * slide transitions are set for entering and returning.
 */
package com.evnevik.driver.feature.main.ui.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import transition.SlideTransition

class NotificationsPermissionFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = SlideTransition(2, true)
        returnTransition = SlideTransition(2, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Makes fragment transitions animate the whole ComposeView as one unit rather than
            // each child view separately.
            setTransitionGroup(true)
            setContent {
                EvneVikTheme {
                    NotificationsPermissionScreen(
                        onDismiss = { dismiss() }
                    )
                }
            }
        }
    }
}
