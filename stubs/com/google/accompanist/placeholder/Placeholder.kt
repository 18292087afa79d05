// Stand-in for Accompanist Placeholder (accompanist-placeholder-material is not served here), with the
// members the app calls. While visible, the placeholder covers the node with its colour and a
// repeating highlight that fades in and out.
package com.google.accompanist.placeholder

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

class PlaceholderHighlight internal constructor(
    val highlightColor: Color,
    val animationSpec: InfiniteRepeatableSpec<Float>,
    val progressForMaxAlpha: Float,
) {
    companion object
}

fun PlaceholderHighlight.Companion.shimmer(
    highlightColor: Color,
    animationSpec: InfiniteRepeatableSpec<Float>,
    progressForMaxAlpha: Float = 0.6f,
) = PlaceholderHighlight(highlightColor, animationSpec, progressForMaxAlpha)

/**
 * With visible false the cover drops at once, unlike Accompanist, which fades the placeholder out.
 */
fun Modifier.placeholder(
    visible: Boolean,
    color: Color,
    shape: Shape,
    highlight: PlaceholderHighlight? = null,
): Modifier = if (!visible) this else composed {
    var covered = background(color, shape)
    if (highlight != null) {
        val progress = rememberInfiniteTransition(label = "placeholder")
            .animateFloat(0f, 1f, highlight.animationSpec, label = "highlight").value
        // Full highlight at progressForMaxAlpha, none at the start and end of each round.
        val alpha = if (progress <= highlight.progressForMaxAlpha) progress / highlight.progressForMaxAlpha
        else (1f - progress) / (1f - highlight.progressForMaxAlpha)
        // Only a flat highlight colour fades in and out here, unlike Accompanist's shimmer, which
        // sweeps a gradient across.
        covered = covered.background(highlight.highlightColor.copy(alpha = highlight.highlightColor.alpha * alpha), shape)
    }
    covered
}
