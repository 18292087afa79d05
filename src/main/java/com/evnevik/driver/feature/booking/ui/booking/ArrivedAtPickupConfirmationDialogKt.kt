/*
 * Shows the pickup-arrival content in a dialog; a back press or outside tap dismisses through the
 * same callback as cancel.
 */
package com.evnevik.driver.feature.booking.ui.booking

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

@Composable
fun ArrivedAtPickupConfirmationDialogScreen(
    onArrivedClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    Dialog(onDismissRequest = onCancelClick, properties = S0.a_2(4)) {
        ArrivedAtPickupContent(onCancelClick, onArrivedClick)
    }
}
