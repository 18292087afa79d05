/*
 * Converts an AnnotatedString into an Android SpannableString by turning each span style range
 * into platform spans, then adding TTS and URL annotations over the whole text. For each range it
 * applies color, font size, typeface style, underline and strikethrough, horizontal scale, locale
 * and background, using the density to resolve font sizes. URL spans come from a WeakHashMap cache
 * held in the TaggedWrapper, so equal annotations reuse one URLSpan object across calls, and the
 * caller must pass a wrapper holding such a map. shouldRender separately reads the emoji support
 * setting of a TextStyle.
 */
package text.paint

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.text.platform.extensions.setColor
import androidx.compose.ui.text.platform.extensions.setFontSize
import androidx.compose.ui.text.platform.extensions.setLocaleList
import androidx.compose.ui.text.platform.extensions.setSpan
import app.wrapper.TaggedWrapper
import java.util.WeakHashMap
import search.AnalyticsTracker
import ui.graphics.Color
import ui.graphics.toArgb
import ui.text.AnnotatedString
import ui.text.TextStyle
import ui.text.UrlAnnotation
import ui.text.font.FontStyle
import ui.text.font.FontWeight
import ui.text.style.ForegroundColorStyle
import ui.text.style.TextDecoration
import ui.text.style.TextForegroundStyle
import ui.unit.Density
import ui.util.fastForEach

object AnnotatedSpanBuilder {
    @JvmField
    val defaultStyle = SpanStyleDefaults(false)

    /**
     * Returns false only when the platform paragraph style of [style] has a match value of 1.
     */
    fun shouldRender(style: TextStyle): Boolean {
        val emojiSupportMatch = style.platformStyle?.paragraphStyle?.emojiSupportMatch
        // A missing platform style, paragraph style or match value all yield true.
        return !(emojiSupportMatch != null && emojiSupportMatch.value == 1)
    }

    fun toSpannable(
        annotatedString: AnnotatedString,
        density: Density,
        wrapper: TaggedWrapper
    ): SpannableString {

        // Add a span for each span style of the annotated string.
        val spannableString = SpannableString(annotatedString.text).apply {
            val spanStyles = annotatedString.spanStyles
            // With no span styles, the result holds only the plain text plus its annotations.
            if (spanStyles != null) {
                for (i in spanStyles.indices) {
                    // Each range is applied with its own start and end, so overlapping styles
                    // stack as separate spans.
                    val (style, start, end) = spanStyles[i]
                    // Fall back to an unspecified foreground style when the color is unspecified.
                    val foregroundStyle = style.textForegroundStyle
                    val color = foregroundStyle.color
                    val sanitizedForegroundStyle =
                        if (color != foregroundStyle.color)
                            if (color != Color.Unspecified) {
                                ForegroundColorStyle(color = color)
                            } else {
                                TextForegroundStyle.Unspecified
                            }
                        else foregroundStyle
                    val sanitizedColor = sanitizedForegroundStyle.color

                    // Setup foreground color span
                    setColor(
                        color = sanitizedColor,
                        start = start,
                        end = end
                    )

                    setFontSize(
                        fontSize = style.fontSize,
                        density = density,
                        start = start,
                        end = end
                    )

                    var fontWeight: FontWeight? = style.fontWeight
                    val fontStyle = style.fontStyle

                    // One StyleSpan covers both weight and style, so if only one is set the other
                    // defaults to Normal: an italic range with no weight gets normal-weight
                    // italic.
                    if (fontWeight != null || fontStyle != null) {
                        // set default weight if it wasn't set
                        fontWeight = fontWeight ?: FontWeight.Normal
                        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge is not
                        // covered by the span.
                        setSpan(
                            StyleSpan(
                                AnalyticsTracker.toTypefaceStyle(
                                    fontStyle = fontStyle ?: FontStyle.Normal,
                                    fontWeight = fontWeight
                                )
                            ),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // Setup Textdecoration span
                    val textDecoration = style.textDecoration
                    if (textDecoration != null) {
                        // Checked separately, so a combined decoration adds both an UnderlineSpan
                        // and a StrikethroughSpan.
                        if (textDecoration.contains(TextDecoration.Underline)) {
                            setSpan(
                                UnderlineSpan(),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (textDecoration.contains(TextDecoration.LineThrough)) {
                            setSpan(
                                StrikethroughSpan(),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                    // Setup ScaleX span
                    val geometricTransform = style.geometricTransform
                    if (geometricTransform != null) {
                        // A scaleX of 2 draws the range twice as wide.
                        setSpan(
                            ScaleXSpan(geometricTransform.scaleX),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    // Setup locale span
                    val localeList = style.localeList

                    setLocaleList(
                        localeList = localeList,
                        start = start,
                        end = end
                    )

                    // Setup background color span
                    val backgroundColor = style.background
                    // An unspecified background adds no span; any other color is converted to an
                    // ARGB int.
                    if (backgroundColor != Color.Unspecified) {
                        setSpan(BackgroundColorSpan(backgroundColor.toArgb()), start, end)
                    }
                }
            }
        }

        // now add Url/TTS annotations to the span
        val length = annotatedString.text.length
        // Annotations are queried over the full text, from 0 to length, and each TTS annotation
        // becomes a verbatim TtsSpan on its own range.
        annotatedString.getTtsAnnotations(0, length)
            .fastForEach {
                spannableString.setSpan(
                    TtsSpan.VerbatimBuilder(it.item.verbatim).build(), it.start, it.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        annotatedString.getUrlAnnotations(0, length).fastForEach {
            // URL spans are cached per annotation
            val cache = wrapper.value as WeakHashMap<UrlAnnotation, URLSpan>
            // A cache hit returns the same URLSpan instance, so repeated conversions of equal
            // annotations attach identical span objects.
            val span = cache[it.item] ?: URLSpan(it.item.url).apply {
                cache[it.item] = this
            }
            spannableString.setSpan(span,
                it.start,
                it.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }
}
