/*
 * Shows a modal dialog with a bold title and a right-aligned row of two text buttons. Dismissing
 * from outside, or pressing the first button, calls only onDismiss. The second button calls
 * onConfirm and then onDismiss. Dialog stays on screen while it is composed, so the caller's
 * onDismiss must stop composing it. Colours and text styles come from the LocalEvneVikColors and
 * LocalEvneVikTypography composition locals, so they follow whatever values the enclosing theme
 * provides.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import button.ButtonType as EcabsButtonVariant
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikTypography

@Composable
fun SingleTitleDialog(
    title: String,
    message: String,
    note: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // With the default dialog properties, a back press or a tap outside the surface reaches
    // onDismiss through this request, and nothing else closes the window.
    Dialog(onDismissRequest = { onDismiss() }) {
        // The width is fixed at 300dp whatever the screen size, and the corners are rounded by
        // 10dp.
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(10.dp),
            color = LocalEvneVikColors.current.surface
        ) {
            Column {
                // The title has no bottom padding, because the buttons' 16dp top padding makes the
                // gap below it.
                Text(
                    text = title,
                    color = LocalEvneVikColors.current.primaryText,
                    style = LocalEvneVikTypography.current.titleText.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(
                        top = 16.dp,
                        end = 18.dp,
                        start = 18.dp
                    )
                )
                // Inside a Column, align(Alignment.End) pushes only this row to the right edge.
                Row (modifier = Modifier.align(Alignment.End)) {
                    // This tertiary button is labelled with message and acts exactly like
                    // dismissing the dialog.
                    EvneVikButton(
                        modifier = Modifier.padding(
                            bottom = 8.dp,
                            top = 16.dp,
                            end = 8.dp
                        ),
                        buttonType = EcabsButtonVariant.TERTIARY,
                        text = message,
                        textStyle = LocalEvneVikTypography.current.buttonText.copy(fontSize = 16.sp),
                        contentPadding = PaddingValues(
                            start = 8.dp,
                            end = 8.dp
                        ),
                        onClick =  { onDismiss() }
                    )
                    // This button uses EvneVikButton's default buttonType, and its 8dp end padding
                    // matches the first button's, giving an 8dp gap between them and 8dp at the
                    // right edge.
                    EvneVikButton(
                        modifier = Modifier.padding(
                            bottom = 8.dp,
                            top = 16.dp,
                            end = 8.dp
                        ),
                        text = note,
                        textStyle = LocalEvneVikTypography.current.buttonText.copy(fontSize = 16.sp),
                        contentPadding = PaddingValues(
                            start = 8.dp,
                            end = 8.dp
                        ),
                        // Runs the confirm action, then closes the dialog
                        onClick =  { onConfirm();onDismiss() }
                    )
                }

            }
        }
    }
}
