/*
 * Stores every argument of one EvneVikButton call along with three flag words, and replays that
 * call on the composer given to invoke. The button is thus rebuilt from identical inputs.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import text.TextAppearance

import buttonlayout.ButtonShape

import runtime.ChangedFlags

import androidx.compose.runtime.Composer

import ui.UiModifier

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

import buttonstyle.ButtonVariant

/**
 * Restart lambda for EvneVikButton; passes all captured arguments back unchanged, with bit 1 forcing
 * the first flag word to count as changed.
 */
internal class EvneVikButtonLambda2(
    private val modifier: UiModifier,
    private val viewBindings: ButtonVariant,
    private val text: String,
    private val enabled: Boolean,
    private val loading: Boolean,
    private val startPadding: Float,
    private val startIcon: Int?,
    private val endPadding: Float,
    private val endIcon: Int?,
    private val textPadding: Float,
    private val shape: ButtonShape,
    private val colors: TextAppearance,
    private val onClick: Function0<Unit>,
    private val flags: Int,
    private val flags1: Int,
    private val flags2: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming Int is ignored. flags1 goes through ChangedFlags.update with no bit added,
        // and flags2 skips update entirely; for example, flags 6 is sent as update(7), flags1 6 as
        // update(6) and flags2 6 as 6.
        EvneVikButton(
            modifier,
            viewBindings,
            text,
            enabled,
            loading,
            startPadding,
            startIcon,
            endPadding,
            endIcon,
            textPadding,
            shape,
            colors,
            onClick,
            p1,
            ChangedFlags.update(flags or 1),
            ChangedFlags.update(flags1),
            flags2,
        )
        return Unit
    }
}
