package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A bar the driver slides to the right (a long enough drag) to run [onSlide]. */
@Composable
fun SlideButton(modifier: Modifier = Modifier, content: @Composable () -> Unit, onSlide: () -> Unit) {
    var dragged by remember { mutableFloatStateOf(0f) }
    Box(
        modifier = modifier
            .height(56.dp)
            .background(Color(0xFFF5B800), RoundedCornerShape(28.dp))
            .draggable(
                orientation = Orientation.Horizontal,
                state = rememberDraggableState { dragged += it },
                onDragStopped = {
                    if (dragged > 200f) onSlide()
                    dragged = 0f
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
