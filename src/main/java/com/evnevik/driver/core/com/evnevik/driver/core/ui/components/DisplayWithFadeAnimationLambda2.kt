/*
 * Runs DisplayWithFadeAnimation again with the captured visible, kind and content, and ignores the
 * incoming Int. flags gets its lowest bit set, so 4 becomes 5, and goes through
 * ChangedFlags.update.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import runtime.ChangedFlags

import androidx.compose.runtime.Composer

import kotlin.Unit
import kotlin.jvm.functions.Function2

internal class DisplayWithFadeAnimationLambda2(
    private val visible: Boolean,
    private val kind: Int,
    private val content: Function2<Composer, Int, Unit>,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        DisplayWithFadeAnimation(visible, kind, content, p1, ChangedFlags.update(flags or 1))
    }
}
