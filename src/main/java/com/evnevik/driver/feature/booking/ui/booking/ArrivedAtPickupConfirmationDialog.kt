/*
 * Asks the driver to confirm arrival at the pickup point in a dialog fragment that hosts Compose
 * content. When the view is created, the fragment reads the pickup distance from the
 * activity-scoped BookingViewModel and logs it as an analytics event. The confirm path calls
 * confirmArrivedPickup, and the cancel path calls setAccepting(false). Each path then pops the
 * back stack and logs its own event. The screen composable holds no state and only forwards its
 * two callbacks to the buttons.
 */
package com.evnevik.driver.feature.booking.ui.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import button.ButtonType
import com.evnevik.driver.core.com.evnevik.driver.core.ui.components.EvneVikButton
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.EvneVikTheme
import com.evnevik.driver.feature.booking.BookingViewModel
import com.evnevik.driver.feature.booking.R
import androidx.appcompat.app.AppCompatDialogFragment
import search.AnalyticsTracker

class ArrivedAtPickupConfirmationDialog : AppCompatDialogFragment() {

    /**
     * activityViewModels returns the instance scoped to the host activity, so the confirmation
     * changes the booking state that other fragments of that activity also see.
     */
    private val bookingViewModel: BookingViewModel by activityViewModels()

    /**
     * Builds its UI in a ComposeView instead of inflating a layout. The distance event is logged
     * every time the view is created again, for example after the fragment's view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ComposeView(requireContext())
        // toInt drops any fractional part, so a distance of 12.9 is logged as 12.
        val distanceToPickup = bookingViewModel.getDistanceToPickup().toInt()
        // The distance is stored under the key "distance" and logged before any content is set.
        AnalyticsTracker.logEvent(requireContext(), "georestriction_arrived_pickup", bundleOf("distance" to distanceToPickup))

        // EvneVikTheme wraps the screen so the theme colors and typography it reads can resolve.
        view.setContent {
            EvneVikTheme {
                // In both callbacks the view model is updated first, then the dialog is removed
                // from the back stack, and the analytics event is logged last.
                ArrivedAtPickupConfirmationDialogScreen(
                    confirmAction = {
                        bookingViewModel.confirmArrivedPickup()
                        findNavController().popBackStack()
                        AnalyticsTracker.logEvent(requireContext(), "georestriction_arrived_pickup_confirm", null)
                    },
                    cancelAction = {
                        bookingViewModel.setAccepting(false)
                        findNavController().popBackStack()
                        AnalyticsTracker.logEvent(requireContext(), "georestriction_arrived_pickup_cancel", null)
                    }
                )
            }
        }

        return view
    }
}

/**
 * Lays out a question, an explanation and two equal-width buttons. Taps go straight to the confirm
 * and cancel callbacks.
 */
@Composable
fun ArrivedAtPickupConfirmationDialogScreen(
    confirmAction: () -> Unit,
    cancelAction: () -> Unit
) {
    // A full-width surface with 16dp rounded corners, filled with the theme background.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = EvneVikTheme.colors.background
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A Spacer that has only padding takes that padding as its size, so this adds a 24dp
            // vertical gap. The later spacers work the same way.
            Spacer(Modifier.padding(top = 24.dp))
            Text(
                text = stringResource(id = R.string.are_you_at_pickup),
                style = EvneVikTheme.typography.title.copy(
                    color = EvneVikTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    lineHeight = 33.sp
                ),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
            )
            Spacer(Modifier.padding(top = 12.dp))
            Text(
                text = stringResource(id = R.string.press_arrived_at_pickup_on_location),
                style = EvneVikTheme.typography.button.copy(
                    color = EvneVikTheme.colors.textSecondary,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                ),
                modifier = Modifier
                    .padding(horizontal = 28.dp)
            )
            Spacer(Modifier.padding(top = 28.dp))
            // Both buttons use weight(1f), so they share the width left after the 8dp spacer
            // equally. For example, 300dp of row width gives each button 146dp.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            ) {
                EvneVikButton(
                    text = stringResource(id = R.string.yes),
                    onClick = confirmAction,
                    buttonType = ButtonType.PRIMARY,
                    modifier = Modifier
                        .weight(1f),
                    contentPadding = PaddingValues(vertical = 14.dp),
                    textStyle = EvneVikTheme.typography.button.copy(textAlign = TextAlign.Center)
                )
                // Start padding on a Spacer inside a Row gives an 8dp horizontal gap between the
                // buttons.
                Spacer(modifier = Modifier.padding(start = 8.dp))
                // The secondary style sets the cancel action apart from the primary confirm
                // button.
                EvneVikButton(
                    text = stringResource(id = R.string.cancel),
                    onClick = cancelAction,
                    buttonType = ButtonType.SECONDARY,
                    modifier = Modifier
                        .weight(1f),
                    contentPadding = PaddingValues(vertical = 14.dp),
                    textStyle = EvneVikTheme.typography.button.copy(textAlign = TextAlign.Center)
                )
            }
            // The closing 24dp spacer mirrors the top gap, so the content sits evenly inside the
            // rounded surface.
            Spacer(Modifier.padding(top = 24.dp))
        }
    }
}
