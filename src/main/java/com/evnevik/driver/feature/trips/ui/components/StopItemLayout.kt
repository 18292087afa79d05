/*
 * Draws one stop row in a constraint layout scope: a line before the icon unless index is 0, a
 * line after it unless index equals count, an icon, and a two-part label. The index picks both the
 * icon and the status string: 0 takes the start pair, count the end pair, and any other index the
 * middle pair. Each line's and the label's constraint block comes from composer.R(). It is
 * replaced only when composer.g(refCenterDot) is true or the stored value is
 * ComposerDefaults.empty.
 */
package com.evnevik.driver.feature.trips.ui.components

import androidx.compose.foundation.e_2
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.o_2
import androidx.compose.material3.c_2
import androidx.compose.material3.v_2
import androidx.compose.runtime.d_2
import androidx.constraintlayout.compose.b_2
import com.evnevik.driver.R
import constraint.LayoutScope
import font.TextWeight
import helpers.AppHelper
import res.ColorResources
import richtext.AnnotatedTextBuilder
import richtext.TextSpanStyle
import runtime.ComposerDefaults
import style.TextAlignValue
import ui.EmptyModifier

/**
 * Lays out a stop: the lines before and after it, its icon and its label.
 */
class StopItemLayout(
    private val scope: LayoutScope,
    private val onClick: () -> Unit,
    private val index: Int,
    private val count: Int,
    private val text: String
) : Function2<d_2, Int, Unit> {
    /**
     * Each cast back to (b_2) -> Unit reads a value that the paired composer.m0 call in this
     * method filled with a constraint block.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: d_2, changed: Int) {
        // Infix and and xor bind tighter than !=, so this reads ((changed and 0b1011) xor 0b0010)
        // != 0. With changed = 0b0010 that is 0, and the body runs only if composer.I() is false.
        // With changed = 0 it is 0b0010, so the body runs. Otherwise composer.W() is called.
        if ((changed and 0b1011 xor 0b0010 != 0) || !composer.I()) {
            scope.reset()
            composer.b0(1911751472)
            // The as cast throws ClassCastException if the owner from createRefs() is not a
            // LayoutScope.
            val refScope = scope.createRefs().owner as LayoutScope
            val refTopLine = refScope.createRef()
            val refBottomLine = refScope.createRef()
            val refCenterDot = refScope.createRef()
            val refText = refScope.createRef()
            refScope.createRef()

            // The last stop is index == count, so stops run from 0 to count: with count 2, index 0
            // is start, 1 middle and 2 end. With count 0, index 0 hits the start branch first, and
            // both lines below are skipped.
            val startIndex = 0
            val endIndex = count
            val iconRes = when (index) {
                startIndex -> R.drawable.ic_start_stop
                endIndex -> R.drawable.ic_end_stop
                else -> R.drawable.ic_mid_stop
            }
            val resId = when (index) {
                startIndex -> R.string.route_event_accepted
                endIndex -> R.string.route_event_to_end
                else -> R.string.route_event_to_pickup
            }

            // Each composer.b0 with a constant key is matched by a later composer.t(false). This
            // one is closed after the top-line block whether or not the line is drawn, so both
            // branches stay balanced.
            composer.b0(1911752126)
            val empty = ComposerDefaults.empty
            val baseModifier = EmptyModifier.INSTANCE
            if (index != 0) {
                val lineModifier = o_2.h(baseModifier, 1f)
                composer.b0(1911752275)
                val dotChanged = composer.g(refCenterDot)
                var dividerConstraints = composer.R()
                // While refCenterDot is unchanged, the stored StopItemStartConstraints instance is
                // reused instead of rebuilt.
                if (dotChanged || dividerConstraints === empty) {
                    dividerConstraints = StopItemStartConstraints(refCenterDot)
                    composer.m0(dividerConstraints)
                }
                val dividerConstraintsBlock = dividerConstraints as (b_2) -> Unit
                composer.t(false)
                c_2.b(
                    LayoutScope.constrainAs(
                        lineModifier,
                        refTopLine,
                        dividerConstraintsBlock
                    ),
                    0.0f,
                    ColorResources.colorResource(2131034273, composer),
                    composer,
                    0,
                    2
                )
            }
            composer.t(false)

            composer.b0(1911752679)
            // The last stop gets no line after it; the block setup mirrors the top line but uses
            // StopItemEndConstraints.
            if (index != count) {
                val lineModifier = o_2.h(baseModifier, 1f)
                composer.b0(1911752839)
                val dotChanged = composer.g(refCenterDot)
                var dividerBottomConstraints = composer.R()
                if (dotChanged || dividerBottomConstraints === empty) {
                    dividerBottomConstraints = StopItemEndConstraints(refCenterDot)
                    composer.m0(dividerBottomConstraints)
                }
                val dividerBottomConstraintsBlock = dividerBottomConstraints as (b_2) -> Unit
                composer.t(false)
                c_2.b(
                    LayoutScope.constrainAs(
                        lineModifier,
                        refBottomLine,
                        dividerBottomConstraintsBlock
                    ),
                    0.0f,
                    ColorResources.colorResource(2131034273, composer),
                    composer,
                    0,
                    2
                )
            }
            composer.t(false)

            // No stored block is needed here, because StopItemParentConstraints is one shared
            // object.
            val iconModifier = LayoutScope.constrainAs(
                o_2.i(o_2.h(baseModifier, 24f)),
                refCenterDot,
                StopItemParentConstraints
            )
            e_2.b(
                AppHelper.painterResource(iconRes, composer),
                null,
                iconModifier,
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                120
            )

            composer.b0(1911753682)
            // One builder collects both spans, so the label is a single annotated string: the stop
            // text in one color, then the status in another.
            val inlineContentMap = AnnotatedTextBuilder()
            val styleTitle = TextSpanStyle(
                color = ColorResources.colorResource(2131035411, composer),
                fontWeight = TextWeight.standard
            )
            val styledTitle = inlineContentMap.pushStyle(styleTitle)
            // pop sits in finally, so the title style is closed even if append throws and never
            // reaches the subtitle.
            try {
                inlineContentMap.append(text)
            } finally {
                inlineContentMap.pop(styledTitle)
            }

            composer.b0(1911754006)
            val styleSubtitle = TextSpanStyle(
                color = ColorResources.colorResource(2131035413, composer),
                fontWeight = TextWeight.standard
            )
            val styledSubtitle = inlineContentMap.pushStyle(styleSubtitle)
            try {
                val resourceText = android.support.v4.media.session.a_2
                    .W(resId, composer)
                // With text "Main St", the label reads "Main St • " followed by the status string
                // chosen by the index.
                inlineContentMap.append(" • $resourceText")
            } finally {
                inlineContentMap.pop(styledSubtitle)
            }
            composer.t(false)
            val annotated = inlineContentMap.build()
            composer.t(false)

            composer.b0(1911754405)
            // The same reuse rule as for the lines applies: the text block is rebuilt only when
            // refCenterDot changed or nothing is stored yet.
            val dotChanged = composer.g(refCenterDot)
            var textConstraints = composer.R()
            if (dotChanged || textConstraints === empty) {
                textConstraints = StopItemTextConstraints(refCenterDot)
                composer.m0(textConstraints)
            }
            val textConstraintsBlock = textConstraints as (b_2) -> Unit
            composer.t(false)
            v_2.c(
                annotated,
                i.m(
                    LayoutScope.constrainAs(
                        baseModifier,
                        refText,
                        textConstraintsBlock
                    ), 0.0f, 0.0f, 60f, 0.0f, 11
                ),
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                TextAlignValue(5),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                null,
                composer,
                0,
                0,
                261628
            )

            // Matches the composer.b0 opened at the top of the body.
            composer.t(false)
        } else composer.W()
    }

}
