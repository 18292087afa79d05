/*
 * Lays out a button's content from captured values. When enabled is true it draws only a
 * LoadingIndicator. Otherwise it draws an optional start icon, startText and an optional end icon,
 * with both icons tinted by textColor. The incoming Int is adjusted using p2.g(p1) before a branch
 * is chosen.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import text.TextAppearance

import buttonlayout.ButtonContentScope

import androidx.compose.foundation.layout.VerticalAlignElement
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.o_2
import androidx.compose.runtime.Composer

import res.ResourceHelpers

import ui.EmptyModifier

import kotlin.Unit
import kotlin.jvm.functions.Function3

internal class EvneVikButtonLambda1(
    private val enabled: Boolean,
    private val startIcon: Int?,
    private val startText: String,
    private val textColor: Long,
    private val endContent: TextAppearance,
    private val endIcon: Int?,
    private val startPadding: Float,
    private val endPadding: Float,
) : Function3<ButtonContentScope, Composer, Int, Unit> {
    override fun invoke(p1: ButtonContentScope, p2: Composer, p3: Int) {
        var flags = p3
        // When none of the bits 2, 4 or 8 is set, the code adds 4 if p2.g(p1) is true and 2
        // otherwise; for example, 16 with g false becomes 18.
        if ((flags and 0xe) == 0) {
            flags = flags or (if (p2.g(p1)) 4 else 2)
        }
        // Only a masked value of exactly 18 goes on to p2.I(), and in that case p2.W() is the only
        // call and nothing is drawn.
        if ((flags and 0x5b) == 18 && p2.I()) {
            p2.W()
        } else if (enabled) {
            p2.b0(306095530)
            LoadingIndicator(
                i.k(o_2.k(), 8f, 0f, 2),
                false,
                p2,
                6,
                2,
            )
            p2.t(false)
        } else {
            p2.b0(306095723)
            // Each branch matches its p2.b0 calls with as many p2.t(false) calls: one of each when
            // enabled, two of each here.
            p2.b0(306095723)
            // A null startIcon skips the icon. startPadding fills the third float slot of i.m,
            // while endIcon below puts endPadding in the first slot.
            startIcon?.let { resId ->
                val startIconModifier = i.m(EmptyModifier.INSTANCE, 0f, 0f, startPadding, 0f, 11)
                    .then(VerticalAlignElement())
                androidx.compose.material3.i.a(ResourceHelpers.painterResource(resId, p2), null, startIconModifier, textColor, p2, 56, 0)
            }
            p2.t(false)
            val textModifier = i.k(
                o_2.k().then(VerticalAlignElement()),
                8f,
                0f,
                2,
            )
            // endContent is passed to v_2.b together with startText and textColor.
            androidx.compose.material3.v_2.b(
                startText,
                textModifier,
                textColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                endContent,
                p2,
                0x0,
                0xc00,
                0xdff8,
            )
            endIcon?.let { resId ->
                val endIconModifier = i.m(EmptyModifier.INSTANCE, endPadding, 0f, 0f, 0f, 14)
                    .then(VerticalAlignElement())
                androidx.compose.material3.i.a(ResourceHelpers.painterResource(resId, p2), null, endIconModifier, textColor, p2, 56, 0)
            }
            p2.t(false)
        }
        return Unit
    }
}
