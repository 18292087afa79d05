/*
 * Draws a single-choice dialog panel in the theme colors, with a title, a lazily built list of one
 * RadioButton per option, and a right-aligned pair of text buttons. The option at selectedIndex is
 * passed as the selected string. A tap on an option is mapped back to its index and handed to
 * onItemClick. Confirm reports the selectedIndex this instance was built with through
 * onOptionSelected and then calls onDismiss, while the dismiss button only calls onDismiss.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evnevik.driver.core.com.evnevik.driver.core.ui.theme.LocalEvneVikColors

// Dialog surface: title, the list of options and the dismiss/confirm buttons.
private class SingleSelectDialogBody(
    val title: String,
    val options: List<String>,
    val selectedIndex: Int,
    val onItemClick: (Int) -> Unit,
    val onDismiss: () -> Unit,
    val onOptionSelected: (Int) -> Unit,
    val dismissText: String,
    val confirmText: String
) : Function2<Composer, Int, Unit> {
    /**
     * Must run inside composition, because it reads a composition local and emits layout.
     */
    @Composable
    override fun invoke(composer: Composer, force: Int) {
        val colors = LocalEvneVikColors.current
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(10.dp),
            color = colors.surface
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp),
                    color = colors.onSurface
                )
                Spacer(Modifier.height(10.dp))
                // Rows are composed lazily, so options[selectedIndex] is read only for rows that
                // get composed. With an empty list it is never read; otherwise selectedIndex must
                // lie in 0 until options.size.
                LazyColumn {
                    items(options) { option ->
                        RadioButton(
                            option,
                            options[selectedIndex]
                        ) {
                            // indexOf returns the first match, so with options A, B, A a tap on
                            // the third row reports 0.
                            onItemClick(options.indexOf(it))
                        }
                    }
                }
                // Align End pushes the buttons to the right edge, even though the column centers
                // its other children.
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(
                        onClick = { onDismiss() },
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 5.dp,
                            bottom = 5.dp
                        )
                    ) {
                        // String.uppercase uses the invariant locale, so "Cancel" is shown as
                        // "CANCEL" whatever the device language.
                        Text(
                            text = dismissText.uppercase(),
                            color = colors.primary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    // The reported index comes from the constructor argument, not from the last
                    // tap, and onOptionSelected runs before onDismiss.
                    TextButton(
                        onClick = {
                            onOptionSelected(selectedIndex)
                            onDismiss()
                        },
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 0.dp,
                            end = 5.dp,
                            bottom = 5.dp
                        )
                    ) {
                        Text(
                            text = confirmText.uppercase(),
                            color = colors.primary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}
