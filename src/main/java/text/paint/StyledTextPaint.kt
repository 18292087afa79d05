/*
 * Text paint for styled text that remembers the last draw style, decoration and shadow it applied,
 * so repeated setter calls with an equal value skip updating the paint. Each setter ignores null
 * and keeps the current setting. Color, shader and fill or stroke go through drawPaint, an
 * AndroidPaint built around this same paint, while shadow and decoration flags are set on the
 * TextPaint itself; the constructor also stores the given density on the paint.
 */
package text.paint

import android.graphics.Paint
import android.text.TextPaint
import ui.geometry.Size2
import ui.graphics.AndroidPaint
import ui.graphics.Brush
import ui.graphics.Color
import ui.graphics.PaintingStyle
import ui.graphics.Shadow
import ui.graphics.ShaderBrush
import ui.graphics.SolidColor
import ui.graphics.drawscope.DrawStyle
import ui.graphics.drawscope.Fill
import ui.graphics.drawscope.Stroke
import ui.graphics.toArgb
import ui.text.style.TextDecoration

/**
 * [TextPaint] that keeps the current [DrawStyle], [TextDecoration] and [Shadow] and applies brushes.
 */
class StyledTextPaint(density: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {
    @JvmField
    var brush: DrawStyle? = null

    @JvmField
    val drawPaint = AndroidPaint(this)

    @JvmField
    var textDecoration: TextDecoration = TextDecoration.None

    init {
        this.density = density
    }

    @JvmField
    var shadow: Shadow = Shadow.None

    fun applyBrush(brush: Brush?, size: Long, alpha: Float) {
        val target = drawPaint
        // Any other brush, such as an unspecified solid color or a shader without a known size,
        // leaves the paint unchanged. A NaN alpha keeps the paint's current alpha, with 255 giving
        // 1.0, while other values are clamped, so 1.4 becomes 1.
        when {
            // Apply only a brush that can be resolved: a specified solid color, or a shader brush
            // with a known size.
            brush is SolidColor && brush.value != Color.Unspecified ||
                    (brush is ShaderBrush && size != Size2.Unspecified) ->
                brush.applyTo(
                    target = drawPaint,
                    alpha = if (alpha.isNaN()) target.nativePaint.alpha / 255f else alpha.coerceIn(0f, 1f),
                    size = size
                )
            // No brush: clear the shader.
            brush == null -> target.setShader(shader = null)
        }
    }

    fun setBrush(brush: DrawStyle?) {
        if (brush == null) return
        if (this.brush != brush) {
            this.brush = brush
            // Other DrawStyle kinds are stored but change nothing on the paint.
            when (brush) {
                Fill -> drawPaint.setStyle(PaintingStyle.Fill)
                is Stroke -> {
                    drawPaint.setStyle(PaintingStyle.Stroke)
                    drawPaint.nativePaint.strokeWidth = brush.width
                    drawPaint.nativePaint.strokeMiter = brush.miter
                    drawPaint.setStrokeJoin(brush.join)
                    drawPaint.setStrokeCap(brush.cap)
                    // Clears any path effect left over from earlier strokes.
                    drawPaint.nativePaint.setPathEffect(null)
                }
            }
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null) return
        if (this.shadow != shadow) {
            this.shadow = shadow
            if (shadow == Shadow.None) {
                clearShadowLayer()
            } else {
                val radius = shadow.blurRadius
                // Android removes the shadow layer for a zero radius, so a zero blur is raised to
                // Float.MIN_VALUE to keep a sharp shadow.
                setShadowLayer(
                    if (radius == 0f) Float.MIN_VALUE else radius,
                    shadow.offset.x,
                    shadow.offset.y,
                    shadow.color.toArgb()
                )
            }
        }
    }

    fun setTextDecoration(decoration: TextDecoration?) {
        if (decoration == null) return
        if (this.textDecoration != decoration) {
            this.textDecoration = decoration
            // Both flags follow the decoration, so Underline plus LineThrough sets both and None
            // clears both.
            isUnderlineText = decoration.contains(TextDecoration.Underline)
            isStrikeThruText = decoration.contains(TextDecoration.LineThrough)
        }
    }
}
