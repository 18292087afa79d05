/*
 * Adapts a (Composer, Int) content function to a three-argument form. The VisibilityScope is
 * ignored, and content always receives the composer and 0, never the incoming Int.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import androidx.compose.runtime.Composer

import animation.VisibilityScope

import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

internal class DisplayWithFadeAnimationLambda1(
    private val content: Function2<Composer, Int, Unit>,
) : Function3<VisibilityScope, Composer, Int, Unit> {
    override fun invoke(p1: VisibilityScope, p2: Composer, p3: Int) {
        content(p2, 0x0)
        return Unit
    }
}
