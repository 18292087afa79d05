/*
 * Draws a slide-to-confirm control: a gradient track with an uppercase label, and a draggable
 * thumb carrying an icon. The variant picks the colours, label and icon, and a slow shimmer runs
 * over the track only for NullParam. Layout writes the thumb's travel distance into sliderHeightX,
 * and the drag handler reads it to clamp the thumb and fade the label. Releasing at or past half
 * the travel animates the thumb to the end and calls onSlideComplete, and the thumb then always
 * animates back to the start.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evnevik.driver.core.R

import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import variant.SliderVariant

import androidx.compose.ui.text.font.FontFamily.Companion.Default as appFontFamily

import variant.BooleanParam
import variant.NullParam

@Composable
fun Slider(
    modifier: Modifier = Modifier,
    variant: SliderVariant = NullParam,
    onSlideComplete: () -> Unit
) {
    // width is used only as the label's start inset, since the thumb is sized 72.dp below; height
    // sets the thumb's height.
    val width = 70.dp
    val height = 52.dp
    // paddingTwo is both the thumb's inset and the corner radius of the track and shimmer, while
    // paddingOne rounds the thumb.
    val paddingTwo = 6.dp
    val paddingOne = 5.dp
    val isNormal = variant is NullParam
    val startColor: Color
    val endColor: Color
    val text: String
    val endIcon: Int
    when (variant) {
        is NullParam -> {
            startColor = colorResource(R.color.primaryGreen)
            endColor = colorResource(R.color.primaryGreenDark)
            text = stringResource(R.string.slide_to_end_trip)
            endIcon = R.drawable.ic_start_point
        }

        is BooleanParam -> {
            startColor = colorResource(R.color.primaryPurple)
            endColor = colorResource(R.color.primaryPurpleDark)
            text = if (variant.value) stringResource(R.string.slide_to_arrived_point) else stringResource(
                R.string.slide_to_start_trip
            )
            endIcon = R.drawable.ic_stop_point
        }
    }
    val scope = rememberCoroutineScope()
    val offsetX = remember { Animatable(0f) }
    // Holds the maximum thumb travel in pixels and stays 0 until the first layout pass fills it
    // in.
    val sliderHeightX = remember { mutableStateOf(0f) }
    val density = LocalDensity.current.density
    // Label opacity is 1 at rest and falls linearly to 0 as the thumb reaches the end.
    val alpha = remember { Animatable(1f) }

    Box(
        modifier = modifier
            .background(Brush.horizontalGradient(listOf(startColor, endColor)), RoundedCornerShape(paddingTwo))
    ) {
        // Dragging moves the thumb along the track and fades the label; releasing past halfway completes the slide
        val draggableModifier = Modifier.draggable(
            state = rememberDraggableState { delta ->
                scope.launch {
                    // Each delta launches its own coroutine, which adds the delta to the current
                    // offset, clamps the sum to the travel and snaps there without animation.
                    val maxOffset = sliderHeightX.value
                    val newOffset = (offsetX.value + delta).coerceIn(0f, maxOffset)
                    offsetX.snapTo(newOffset)
                    // With 232 px of travel and the thumb at 58 px, alpha is 1 - 58/232 = 0.75. If
                    // no travel has been measured yet, the label stays opaque and nothing is
                    // divided by zero.
                    alpha.snapTo(if (maxOffset > 0f) 1f - newOffset / maxOffset else 1f)
                }
            },
            orientation = Orientation.Horizontal,
            onDragStopped = {
                val maxOffset = sliderHeightX.value
                if (maxOffset > 0f && offsetX.value >= maxOffset / 2) {
                    // onDragStopped is a suspending block, so the thumb reaches the end before
                    // onSlideComplete runs, and the reset below starts only after that.
                    offsetX.animateTo(maxOffset)
                    onSlideComplete()
                }
                scope.launch { alpha.animateTo(1f) }
                offsetX.animateTo(0f)
            }
        )

        // This shimmer layer has a transparent base and shows only for NullParam. Each sweep takes
        // 5000 ms after a 300 ms delay, then restarts.
        Box(
            modifier = Modifier
                .matchParentSize()
                .placeholder(
                    visible = isNormal,
                    color = Color.Transparent,
                    shape = RoundedCornerShape(paddingTwo),
                    highlight = PlaceholderHighlight.shimmer(
                        highlightColor = colorResource(R.color.grey_8C),
                        animationSpec = infiniteRepeatable(tween(5000, 300), RepeatMode.Restart),
                        progressForMaxAlpha = 0.6f
                    )
                )
        )

        // The 84 below is the 72.dp thumb plus 6.dp padding on each side. At density 2, a 400 px
        // track gives 400 - 168 = 232 px of travel, with halfway at 116 px.
        Box(
            modifier = Modifier
                .matchParentSize()
                .onGloballyPositioned { coordinates ->
                    // Distance the thumb can travel: track width minus the padded thumb width
                    sliderHeightX.value = (coordinates.size.width - 84 * density).coerceAtLeast(0f)
                }
        ) {
            // The label starts 70.dp from the left so it sits beside the resting thumb, and it
            // fades as the thumb moves right.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = width)
                    .alpha(alpha.value),
                text = text.uppercase(),
                color = colorResource(R.color.white),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily
                )
            )
        }

        Surface(
            modifier = Modifier
                .padding(paddingTwo)
                .width(72.dp)
                .height(height)
                .offset {
                    // The offset is clamped again at draw time so a track that shrinks after a
                    // drag never leaves the thumb past its end.
                    IntOffset(offsetX.value.coerceIn(0f, sliderHeightX.value).roundToInt(), 0)
                }
                .then(draggableModifier),
            shape = RoundedCornerShape(paddingOne),
            color = colorResource(R.color.timecard_background)
        ) {
            Icon(
                painter = painterResource(endIcon),
                contentDescription = null
            )
        }
    }
}
