/*
 * Wraps a call to BackHandler as a (Composer, Int) function, so it can be run again with the same
 * navController, backHandler and onBack. It ignores the incoming Int and sends flags with its
 * lowest bit set through ChangedFlags.update.
 */
package com.evnevik.driver.core.com.evnevik.driver.core.ui.components

import runtime.ChangedFlags

import androidx.activity.w_2
import androidx.compose.runtime.Composer
import androidx.navigation.d_2

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

internal class BackHandlerContentLambda(
    private val navController: d_2,
    private val backHandler: w_2,
    private val onBack: Function0<Unit>,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        BackHandler(
            navController,
            backHandler,
            onBack,
            p1,
            ChangedFlags.update(flags or 1),
        )
    }
}
