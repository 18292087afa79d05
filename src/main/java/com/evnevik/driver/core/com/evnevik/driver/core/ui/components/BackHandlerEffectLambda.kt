/*
 * When run, builds a BackPressCallback over the captured state and passes it to backHandler.b. It
 * then returns a DisposableResult that wraps the same callback with the value 3, and it never uses
 * the EffectScope argument.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import backpress.BackPressCallback

import effects.DisposableResult

import runtime.EffectScope
import runtime.MutableStateHolder
import runtime.StateHolder

import androidx.activity.w_2

import kotlin.jvm.functions.Function1

internal class BackHandlerEffectLambda(
    private val backHandler: w_2,
    state: MutableStateHolder,
) : Function1<EffectScope, Any?> {
    private val state: StateHolder = state

    override fun invoke(p1: EffectScope): Any? {
        val callback = BackPressCallback(state)
        backHandler.b(callback)
        return DisposableResult(callback, 3)
    }
}
