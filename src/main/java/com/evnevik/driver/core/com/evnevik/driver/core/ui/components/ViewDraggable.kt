/*
 * Draws a fixed 32 by 4 dp pill filled with the theme's outlineVariant colour. The 2.dp corner
 * radius is half the height, so both ends are fully rounded. Placement comes from the caller's
 * modifier, which is applied before the size.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Drag handle shown at the top of draggable panels
@Composable
fun ViewDraggable(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(width = 32.dp, height = 4.dp)
            .background(MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(2.dp))
    )
}
